/*
 * Chooses the file a new photo is written to, and removes directory trees.
 */
package com.sw.edc.utils;

import java.io.File;

public class CameraFileUtil {

    /**
     * 拍照保存的目标文件：type 0（发布）放在 PHOTO_DIR，其他（头像）放在 AVATAR_DIR；
     * 文件名为时间加尺寸，重名时加序号。目录建不起来返回 null。
     */
    public static File getIndexedMediaFile(int maxSize, int jpegQuality, int type) {
        File dir = new File(type == 0 ? AppConfig.PHOTO_DIR : AppConfig.AVATAR_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = System.currentTimeMillis() + "_" + maxSize + "_" + jpegQuality;
        File file = new File(dir, name + ".jpg");
        int index = 0;
        // The loop takes the first unused index, e.g. if name.jpg and name_1.jpg both exist the
        // result is name_2.jpg.
        while (file.exists()) {
            index++;
            file = new File(dir, name + "_" + index + ".jpg");
        }
        return file;
    }

    public static void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        // Children are deleted first because a directory is only removed once it is empty; for a
        // plain file listFiles returns null and only this delete runs.
        dir.delete();
    }
}
