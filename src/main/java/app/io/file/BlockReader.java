package app.io.file;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block (the block between the entries and the central directory of a signed
 * APK) and splits it into its ID-value pairs.
 */
final class BlockReader {

    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /** The block found. */
    static final class Block {
        private final ByteBuffer block;

        Block(ByteBuffer block) {
            this.block = block;
        }

        ByteBuffer getFirst() {
            return block;
        }
    }

    static Block findBlock(FileChannel channel) throws IOException, FileException {
        long centralDirOffset = findCentralDirOffset(channel);
        if (centralDirOffset < 32) {
            throw new FileException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new FileException("no signing block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        long blockOffset = centralDirOffset - sizeInFooter - 8;
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new FileException("bad signing block size: " + sizeInFooter);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            throw new FileException("signing block sizes differ");
        }
        return new Block(block);
    }

    static Map<Integer, ByteBuffer> readEntries(ByteBuffer block) throws FileException {
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new FileException("truncated pair length");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new FileException("bad pair length: " + length);
            }
            int id = pairs.getInt();
            int end = pairs.position() + (int) length - 4;
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            entries.put(id, value);
            pairs.position(end);
        }
        return entries;
    }

    private static long findCentralDirOffset(FileChannel channel) throws IOException, FileException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new FileException("file too small");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int commentLength = 0; commentLength <= tailSize - EOCD_SIZE; commentLength++) {
            int eocd = tailSize - EOCD_SIZE - commentLength;
            if (tail.getInt(eocd) == EOCD_SIGNATURE && (tail.getShort(eocd + 20) & 0xffff) == commentLength) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        throw new FileException("no end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, position + buf.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buf.flip();
        return buf;
    }
}
