/*
 * Finds app-specific files and cache directories on secondary external storage. On API 19 and
 * later it asks the Activity for its external directories and picks the first one that differs
 * from the primary one. Below that, it scans the output of the mount command once, when the class
 * loads, for a writable vfat or exfat mount and builds /Android/data/<package>/files or cache
 * paths under it. Callers should run createAppDirs before the checked getters, which return null
 * for directories that do not exist.
 */
package com.selrarix;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.InputStream;

public class ExtSD
{
/**
 * Computed once when the class loads. It is null on API 19 and later or when no suitable mount is
 * found, and then the pre-19 getters return null.
 */
private static String extMntPoint = getUsableMountPoint();

private static boolean IsKitKatPlus()
{
    return Build.VERSION.SDK_INT >= 19;
}

/**
 * Passes checkExists=false so it gets the paths even before the directories exist, and a failed
 * mkdirs shows up as false. With no mount point, including on every API 19+ device, there is
 * nothing to create and it returns true.
 */
public static boolean createAppDirs(android.app.Activity act)
{
    if (extMntPoint != null) {
        File filesDir = new File(getFilesDir(act, false));
        File cacheDir = new File(getCacheDir(act, false));
        if (!filesDir.exists()) filesDir.mkdirs();
        if (!cacheDir.exists()) cacheDir.mkdirs();
        return filesDir.exists() && cacheDir.exists();
    }
    return true;
}

/**
 * For example, package a.b and folder "files" give "/Android/data/a.b/files".
 */
private static String getAppSubdir(String folderName, android.app.Activity act)
{
    return "/Android/data/" + act.getPackageName() + "/" + folderName;
}

public static String getCacheDir(android.app.Activity act) { return getCacheDir(act, true); }
public static String getCacheDir(android.app.Activity act, boolean checkExists)
{
    return IsKitKatPlus() ? getKitKatPlusCacheDir(act)
        : getExtMountSubdir("cache", act, checkExists);
}

private static String getExtMountSubdir(String folderName, android.app.Activity act, boolean checkExists)
{
    String dirPath;
    if (extMntPoint != null) {
        dirPath = extMntPoint + getAppSubdir(folderName, act);
        // The unchecked mode lets createAppDirs get the path of a directory it is about to make.
        if (!checkExists) {
            return dirPath;
        }
        File dir = new File(dirPath);
        // In checked mode a path is returned only if it exists, is a directory and is writable;
        // otherwise the method falls through to null.
        if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
            return dirPath;
        }
    }
    return null;
}

public static String getFilesDir(android.app.Activity act) { return getFilesDir(act, true); }
public static String getFilesDir(android.app.Activity act, boolean checkExists)
{
    return IsKitKatPlus() ? getKitKatPlusFilesDir(act)
        : getExtMountSubdir("files", act, checkExists);
}

@TargetApi(Build.VERSION_CODES.KITKAT)
private static String getKitKatPlusCacheDir(android.app.Activity act)
{
    File baseCacheDir = act.getExternalCacheDir();
    File[] cacheDirs = act.getExternalCacheDirs();

    return getKitKatPlusNonBaseDir(baseCacheDir, cacheDirs);
}

@TargetApi(Build.VERSION_CODES.KITKAT)
private static String getKitKatPlusFilesDir(android.app.Activity act)
{
    File baseFilesDir = act.getExternalFilesDir(null);
    File[] filesDirs = act.getExternalFilesDirs(null);

    return getKitKatPlusNonBaseDir(baseFilesDir, filesDirs);
}

/**
 * Gives the path of the first entry that is not equal to baseDir. For example, dirs [base, other]
 * give other, while dirs [base] alone give null. When baseDir is null, it takes the first entry
 * left after passing dirs through Util.removeNulls.
 */
private static String getKitKatPlusNonBaseDir(File baseDir, File[] dirs)
{
    String nonBaseDir = null;
    dirs = Util.removeNulls(dirs);
    if (baseDir == null) {
        if (dirs != null) {
            nonBaseDir = dirs[0].getAbsolutePath();
        }
    }
    else if (dirs != null) {
        for (File dir : dirs) {
            if (!dir.equals(baseDir)) {
                nonBaseDir = dir.getAbsolutePath();
                break;
            }
        }
    }
    return nonBaseDir;
}

/**
 * Derives the volume root by cutting the app subpath off the files directory. For example,
 * "/storage/sd/Android/data/p/files" gives "/storage/sd".
 */
public static String getRoot(android.app.Activity act)
{
    if (IsKitKatPlus()) {
        String filesDir = getKitKatPlusFilesDir(act);
        if (filesDir != null) {
            String appSubPath = getAppSubdir("files", act);
            int subIdx = filesDir.indexOf(appSubPath);
            // A subIdx of -1 (subpath not found) or 0 (subpath at the very start) both give null.
            return (subIdx > 0) ? filesDir.substring(0, subIdx) : null;
        } else {
            return null;
        }
    }
    return extMntPoint;
}

private static String getUsableMountPoint()
{
    // Older devices.
    if (!IsKitKatPlus()) {
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null) {
            String primarySD = externalStorage.getAbsolutePath();
            String extSD = null;
            String output = "";
            final int BUF_SIZE = 1024;
            try {
                Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
                process.waitFor();
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[BUF_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    output += new String(buffer, 0, count);
                }
                in.close();
            } catch (Exception e) {
                // Any failure while running or reading mount gives null, since extSD is still null
                // here.
                return extSD;
            }
            String[] lines = output.split("\n");
            for (String line : lines) {
                // Only vfat or exfat lines count. The second whitespace-separated token is taken
                // as the mount point, so "dev /mnt/sd2 vfat rw" gives "/mnt/sd2".
                if (-1 != line.indexOf("vfat") || -1 != line.indexOf("exfat")) {
                    String[] tokens = line.split("\\s");
                    if (tokens.length >= 2) {
                        String mountPoint = tokens[1];
                        // Skips the primary storage path and the candidate already chosen.
                        if (!mountPoint.equals(primarySD) &&
                            (extSD != null ? !extSD.equals(mountPoint) : true)) {
                            if (!mountPoint.startsWith("/mnt/asec") &&
                                !mountPoint.startsWith("/firmware") &&
                                !mountPoint.startsWith("/mnt/secure") &&
                                !mountPoint.startsWith("/data/mac"))
                            {
                                File mountPointFile = new File(mountPoint);
                                if (mountPointFile.exists() && mountPointFile.canWrite()) {
                                    try {
                                        // Building a StatFs acts as a probe, and a mount that
                                        // makes it throw is skipped. Later matches overwrite
                                        // earlier ones, so the last qualifying line wins.
                                        new StatFs(mountPoint);
                                        extSD = mountPoint;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return extSD;
        }
    }

    // Reached on API 19 and later, or when getExternalStorageDirectory returns null.
    return null;
}
}
