/*
 * Holds the description of one patch package: content hash, version, target host and type, plus
 * the location of its file. The manager builds one with the public constructor from update data,
 * or with fromJson from the stored JSON. serialize and fromJson use the same keys, so saved info
 * can be read back. isValid is the first gate that checkPatchInfo applies. Fields start at "" or
 * -1 or null, so anything left unset makes isValid fail.
 */
package com.ixrovo.instantfix;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Patch info class, which contain all necessary information of the patch package.
 *
 */

public class InstantPatchInfo {
    /**
     * All fields start at values that isValid rejects.
     */
    private String patchName = "";
    private String patchHash = "";
    private long patchVersion = -1;
    private long hostId = -1;
    private long hostVersion = -1;
    /**
     * 1 for jar, 2 for aar, 3 for res, and -1 when the extension is not recognised.
     */
    private int patchType = -1;
    private String patchExt = "";
    /**
     * Changed by setFile when the manager copies the patch into its folder.
     */
    private File patchFile = null;

    /**
     * Used only by fromJson, which then fills in the fields it finds.
     */
    private InstantPatchInfo() {
    }

    /**
     * The InstantPatchInfo instance. It must include the file hash, patch version, host id and
     * current version and patch file.
     *
     * @param hostId      Current host id
     * @param hostVersion Current host version
     * @param hash        Patch file hash
     * @param version     Patch file version
     * @param extension   Patch file extension
     * @param ext         Patch additional info
     * @param file        Patch file
     */
    public InstantPatchInfo(long hostId, long hostVersion, String hash, long version,
                            String extension, String ext, File file) {
        this.patchHash = hash;
        this.patchVersion = version;
        this.hostVersion = hostVersion;
        this.hostId = hostId;
        this.patchType = -1;
        this.patchExt = ext;
        this.patchFile = file;
        // The extension gets a dot prefix and is compared without regard to case; for example,
        // hash "ab" with extension "JAR" gives type 1 and name "ab.JAR". An unknown extension such
        // as "zip" keeps type -1.
        extension = "." + extension;
        if (extension.equalsIgnoreCase(".jar")) {
            this.patchType = 1;
        } else if (extension.equalsIgnoreCase(".aar")) {
            this.patchType = 2;
        } else if (extension.equalsIgnoreCase(".res")) {
            this.patchType = 3;
        }
        this.patchName = hash + extension;
    }

    public String getName() {
        return patchName;
    }

    public String getHash() {
        return patchHash;
    }

    public long getVersion() {
        return patchVersion;
    }

    public long getHostVersion() {
        return hostVersion;
    }

    public long getHostId() {
        return hostId;
    }

    public int getType() {
        return patchType;
    }

    public String getFilePath() {
        // Throws when no file is set, unlike toString, which prints "null".
        return patchFile.getAbsolutePath();
    }

    public File getFile() {
        return patchFile;
    }

    void setFile(File file) {
        // Package-private so that only the manager's copy step can move the file.
        patchFile = file;
    }


    /**
     * Serialize the InstantPatchInfo instance to the string representation with JSON format.
     *
     * @param info The InstantPatchInfo instance.
     * @return The string representation of the InstantPatchInfo instance. Return empty
     * string for invalid instance.
     */
    @NonNull
    static String serialize(@NonNull InstantPatchInfo info) {
        // info must have a file, since getFilePath is called on it while building the JSON.
        if (info == null) {
            InstantLogger.error("Instant_Patch", "Failed to serialize caused by InstantPatchInfo is null");
            return "";
        }
        try {
            JSONObject serJson = new JSONObject();
            serJson.put("patchName", info.patchName);
            serJson.put("patchHash", info.patchHash);
            serJson.put("patchVersion", info.patchVersion);
            serJson.put("patchHostID", info.hostId);
            serJson.put("patchHostVersion", info.hostVersion);
            serJson.put("patchType", info.patchType);
            serJson.put("patchExt", info.patchExt);
            serJson.put("patchFilePath", info.getFilePath());
            return serJson.toString();
        } catch (JSONException e) {
            InstantLogger.error("Instant_Patch", "Failed to serialize caused by JSONException");
            e.printStackTrace();
            return "";
        }
    }

    String toJson() {
        return serialize(this);
    }


    /**
     * Convert the JSON string to InstantPatchInfo instance.
     *
     * @param string string representation of one InstantPatchInfo instance.
     * @return The InstantPatchInfo instance. Return null for invalid string.
     */
    @Nullable
    static InstantPatchInfo fromJson(@NonNull String string) {
        // A null or empty string gives null before any JSON parsing.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        InstantPatchInfo info;
        try {
            JSONObject serJson = new JSONObject(string);
            info = new InstantPatchInfo();
            // Each key is optional, and an absent or JSON-null value keeps the default. For
            // example, a missing patchType stays -1, so isValid then fails.
            if (!serJson.isNull("patchName"))
                info.patchName = serJson.getString("patchName");
            if (!serJson.isNull("patchHash"))
                info.patchHash = serJson.getString("patchHash");
            if (!serJson.isNull("patchVersion"))
                info.patchVersion = serJson.getLong("patchVersion");
            if (!serJson.isNull("patchHostID"))
                info.hostId = serJson.getLong("patchHostID");
            if (!serJson.isNull("patchHostVersion"))
                info.hostVersion = serJson.getLong("patchHostVersion");
            if (!serJson.isNull("patchType"))
                info.patchType = serJson.getInt("patchType");
            if (!serJson.isNull("patchExt"))
                info.patchExt = serJson.getString("patchExt");
            // Only the path is restored here; whether the file exists is checked later by the
            // manager's file verification.
            if (!serJson.isNull("patchFilePath")) {
                String fileString = serJson.getString("patchFilePath");
                info.patchFile = new File(fileString);
            }
            return info;
        } catch (JSONException e) {
            InstantLogger.error("Instant_Patch", "Failed to deserialize InstantPatchInfo caused by JSONException");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Lines are separated with CRLF; the path shows "null" when no file is set, so this is
        // safe for logging any instance.
        return String.format("Patch Information:\r\nName:%s\r\nHash:%s" +
                        "\r\nVersion:%d\r\nHostID:%d\r\nHostVer:%d" +
                        "\r\nType:%d\r\nPath:%s", patchName,
                patchHash, patchVersion, hostId, hostVersion, patchType,
                patchFile == null ? "null" : patchFile.getAbsolutePath());
    }

    boolean isValid() {
        // Checks fields only, not the file on disk; for example, a patch version of 0 or a type of
        // -1 makes it invalid.
        if (TextUtils.isEmpty(patchName) || TextUtils.isEmpty(patchHash) ||
                patchVersion <= 0 || hostId <= 0 || hostVersion <= 0 ||
                patchType < 1 || patchType > 3 || patchFile == null) {
            return false;
        }

        return true;
    }
}
