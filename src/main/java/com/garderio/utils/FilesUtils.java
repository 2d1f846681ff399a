/*
 * Manages the app's files in the first external files directory. It builds asset URIs for bundled
 * profile files, sorts URIs by scheme, hands out fixed temporary file URIs, copies a file under a
 * per-profile name and deletes those names again. getFileName turns a resource type and profile id
 * into p_i_<id>.jpg or p_v_<id>.mp3, so saveResources and cleanProfileFiles address the same
 * files. Copy and clean failures come back as null or false instead of exceptions.
 */
package com.garderio.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;

public class FilesUtils {

    /**
     * Result of getUriType, chosen from the URI scheme.
     */
    public enum URI_TYPE {
        FILE, CONTENT, ASSETS, OTHER
    }

    public enum RESOURCE_TYPE {
        AVATAR, VOICE
    }

    public static Uri getProfileAssetAvatarUriFromFileName(Context ctx, String fileName) {
        return Uri.parse("assets://" + AppConstants.ASSETS_PROFILES + File.separator + fileName);
    }

    /**
     * Same form as the avatar URI; only the file name passed in tells the two apart.
     */
    public static Uri getProfileAssetVoiceUriFromFileName(Context ctx, String fileName) {
        return Uri.parse("assets://" + AppConstants.ASSETS_PROFILES + File.separator + fileName);
    }

    /**
     * The scheme match ignores case, so FILE counts as FILE; a URI with no scheme falls through to
     * OTHER, since equalsIgnoreCase(null) is false.
     */
    public static URI_TYPE getUriType(Uri uri) {
        URI_TYPE type = URI_TYPE.OTHER;

        if ("file".equalsIgnoreCase(uri.getScheme()))
            type = URI_TYPE.FILE;
        else if ("content".equalsIgnoreCase(uri.getScheme()))
            type = URI_TYPE.CONTENT;
        else if ("assets".equalsIgnoreCase(uri.getScheme()))
            type = URI_TYPE.ASSETS;

        return type;
    }

    /**
     * Takes the first of the directories ContextCompat reports, which is the primary external
     * storage; the other methods here put their files under it.
     */
    public static File getStorageFile(Context ctx) {
        File[] dirs = ContextCompat.getExternalFilesDirs(ctx, null);
        return dirs[0];
    }

    /**
     * Empties the storage directory but keeps the directory itself; any exception, e.g. from a
     * missing directory, yields false instead of propagating.
     */
    public static boolean cleanStorageFile(Context ctx) {
        boolean ok;

        try {
            FileUtils.cleanDirectory(getStorageFile(ctx));
            ok = true;
        } catch (Exception ex) {
            ok = false;
        }

        return ok;
    }

    /**
     * Deletes the avatar and voice copies by the names getFileName gives; deleteQuietly swallows
     * errors, so files that were never saved cause no failure.
     */
    public static void cleanProfileFiles(Context ctx, long profileId) {
        FileUtils.deleteQuietly(new File(getStorageFile(ctx), getFileName(RESOURCE_TYPE.AVATAR, profileId)));
        FileUtils.deleteQuietly(new File(getStorageFile(ctx), getFileName(RESOURCE_TYPE.VOICE, profileId)));
    }

    /**
     * Only the URI is built here; the file itself is not created.
     */
    public static Uri getTempResourceUri(Context context, RESOURCE_TYPE resource) {
        Uri uri = null;
        switch (resource) {
            case AVATAR: uri = Uri.fromFile(new File(getStorageFile(context), AppConstants.TEMPORARY_IMAGE_NAME)); break;
            case VOICE: uri = Uri.fromFile(new File(getStorageFile(context), AppConstants.TEMPORARY_VOICE_NAME)); break;
        }
        return uri;
    }

    /**
     * Copies the file to the profile's name, e.g. VOICE with id 3 to p_v_3.mp3, replacing any
     * earlier copy, and returns its file URI, or null when the id is null or negative or the copy
     * fails.
     */
    public static Uri saveResources(Context ctx, RESOURCE_TYPE resourceType, File file, Long id) {
        Uri savedUri = null;
        String fileName = getFileName(resourceType, id);

        if (fileName != null) {
            File destFile = new File(getStorageFile(ctx), fileName);

            try {
                FileUtils.copyFile(file, destFile);
            } catch(IOException ex) {
                // Clearing destFile is what makes the method return null after a failed copy.
                destFile = null;
            }

            if (destFile != null) savedUri = Uri.fromFile(destFile);
        }

        return savedUri;
    }

    /**
     * Returns null for a null or negative id, so callers must check; id 0 is accepted.
     */
    public static String getFileName(RESOURCE_TYPE resourceType, Long id) {
        String fileName = null;

        if (id != null && id >= 0) {
            switch (resourceType) {
                case AVATAR:
                    // id.toString() is passed instead of the Long so MessageFormat applies no
                    // digit grouping, e.g. 1234 stays 1234 rather than 1,234.
                    fileName = MessageFormat.format(AppConstants.FILE_PROFILE_IMAGE, id.toString());
                    break;
                case VOICE:
                    fileName = MessageFormat.format(AppConstants.FILE_PROFILE_RECORDED_VOICE, id.toString());
                    break;
            }
        }

        return fileName;
    }
}
