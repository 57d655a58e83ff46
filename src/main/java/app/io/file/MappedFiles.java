package app.io.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取文件中按 ID 存放的数据段的辅助类。
 */
public final class MappedFiles {

	/**
	 * 读取指定 ID 的数据段，并转换为内存中的 byte[]。
	 * 
	 * @param file 文件
	 * @param entryId 数据段的 ID
	 */
	public static byte[] readEntry(File file, int entryId) {
		byte[] outBytes = null;

		Map<Integer, ByteBuffer> datas = mapFile(file);
		if (datas == null) {
			return outBytes;
		}
		ByteBuffer buf = datas.get(entryId);
		if (buf == null) {
			return outBytes;
		}
		outBytes = toByteArray(buf);

		return outBytes;
	}

	/**
	 * 读取文件中的数据块，按 ID 拆分为各数据段。
	 * 
	 * @param file 指定文件
	 * @return 以 ID 为键的数据段，读取失败时为 null
	 * @see BlockReader#readEntries(ByteBuffer)
	 */
	private static Map<Integer, ByteBuffer> mapFile(File file) {
		Map<Integer, ByteBuffer> datas = null;

		RandomAccessFile dataStore = null;
		FileChannel mapChannel = null;
		try {
			dataStore = new RandomAccessFile(file, "r");
			mapChannel = dataStore.getChannel();
			ByteBuffer buf = BlockReader.findBlock(mapChannel).getFirst();
			datas = BlockReader.readEntries(buf);
		} catch (IOException ex) {
			// 读取失败时返回 null
		} catch (FileException ex) {
			// 数据块无效时返回 null
		} finally {
			if (mapChannel != null) {
				try {
					mapChannel.close();
				} catch (IOException ex) {
					// 忽略关闭失败
				}
			}
			if (dataStore != null) {
				try {
					dataStore.close();
				} catch (IOException ex) {
					// 忽略关闭失败
				}
			}
		}

		return datas;
	}

	/**
	 * 将字节缓冲中 position 到 limit 之间的内容复制为字节数组。
	 */
	private static byte[] toByteArray(ByteBuffer buf) {
		byte[] bytes = buf.array();
		int offset = buf.arrayOffset();
		int start = offset + buf.position();
		int end = offset + buf.limit();
		return Arrays.copyOfRange(bytes, start, end);
	}

	/**
	 * 读取指定 ID 的数据段，使用 UTF-8 编码转换为内存中的 String。
	 * 
	 * @param file 文件
	 * @param entryId 数据段的 ID
	 */
	public static String readString(File file, int entryId) {
		byte[] bytes = readEntry(file, entryId);
		String ret = null;
		if (bytes == null) {
			return ret;
		}

		try {
			ret = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		return ret;
	}

}
