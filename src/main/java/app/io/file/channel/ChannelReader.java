package app.io.file.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

import app.io.file.MappedFiles;

/**
 * Reads the channel name that channel packing writes into the APK Signing Block of the installed
 * APK (entry 0x71777777, a JSON object with the key "channel").
 */
public class ChannelReader {

    private static final int CHANNEL_ENTRY_ID = 0x71777777;

    public static String readChannel(Context context) {
        String json = MappedFiles.readString(new File(context.getApplicationInfo().sourceDir), CHANNEL_ENTRY_ID);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }
}
