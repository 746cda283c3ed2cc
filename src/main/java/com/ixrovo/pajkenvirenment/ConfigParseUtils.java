/*
 * Stores configuration JSON as files in the app's private files directory and reads it back into
 * EnvWrapper. saveConfigFile writes a string as UTF-8. loadConfigFile reads the whole file, parses
 * it with GsonUtil as a SystemConfigInfoArrayResp, and puts each entry into EnvWrapper through
 * toConfigEntity. I/O errors are printed and swallowed, and entries already put before a failure
 * stay in EnvWrapper.
 */
package com.ixrovo.pajkenvirenment;

import android.content.Context;

import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.pajkenvirenment.parseconfig.entity.SystemConfigInfo;
import com.ixrovo.pajkenvirenment.parseconfig.entity.SystemConfigInfoArrayResp;
import com.ixrovo.support.util.GsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Keeps the gateway's configuration in files of the app and loads them into EnvWrapper.
 */
public class ConfigParseUtils {

    /**
     * Copies the five fields into a new ConfigEntity. An entry without a configKey is rejected,
     * because EnvWrapper keys every entry by it.
     */
    public static ConfigEntity toConfigEntity(SystemConfigInfo info) throws JSONException {
        if (info == null || info.configKey == null) {
            throw new JSONException("config entry without a key");
        }
        ConfigEntity entity = new ConfigEntity();
        entity.domain = info.domain;
        entity.type = info.type;
        entity.configKey = info.configKey;
        entity.configValue = info.configValue;
        entity.content = info.content;
        return entity;
    }

    /**
     * Puts every entry of the saved file into EnvWrapper; a missing or unreadable file changes
     * nothing.
     */
    public static void loadConfigFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, cast to int.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends. Only the bytes actually read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            SystemConfigInfoArrayResp resp = GsonUtil.fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8),
                    SystemConfigInfoArrayResp.class);
            // A null parse result or a missing value list leaves EnvWrapper unchanged.
            if (resp == null || resp.value == null) {
                return;
            }
            for (SystemConfigInfo info : resp.value) {
                // A bad entry is printed and skipped so the rest still load. A later entry with
                // the same key replaces an earlier one.
                try {
                    EnvWrapper.putConfig(toConfigEntity(info));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveConfigFile(Context context, String content, String fileName) {
        // The stream is opened without append, so the file is overwritten, not extended.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
