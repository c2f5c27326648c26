/*
 * Gathers file, link and hash helpers for the downloader. Each download gets a folder under
 * rootDir named by the md5 of its video id (getDownloadPath), and checkFIleIsExist joins that
 * folder with the stored status. The delete helpers read the stored records through
 * DownloadDbUtils, cancel the matching task in AriaFileDownload, remove the record and then clear
 * that folder.
 */
package downloader.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import downloader.core.AriaFileDownload;
import downloader.db.DownloadDbUtils;
import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class Utils {

    /**
     * These paths are computed once when the class loads, so AriaFileDownload.context must already
     * be set before any Utils member is first touched.
     */
    public static String rootDir = AriaFileDownload.context.getExternalFilesDir("downloader").getPath();
    public static String chaCeDIr = AriaFileDownload.context.getExternalCacheDir().getPath();
    private static String jsonPath = chaCeDIr + File.separator + "downloader.json";

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean checkFIleIsExist(String id) {
        File file = getDownloadPath(id);     // 检测原文件是否存在

        boolean exists = file.exists();
        boolean result = false;
        List<VideoDownEntity> list = DownloadDbUtils.getDataList();
        // 以最后一条匹配的记录为准：文件存在且已下载完成
        for (VideoDownEntity entity : list) {
            if (id.equals(entity.getVideoId())) {
                result = exists && entity.getStatus() == TaskState.COMPLETE;
            }
        }

        return result;
    }


    /**
     * Deletes plain files beneath root but keeps root and every folder, because children are
     * visited with a null exclude and this version only ever deletes files. A child named exactly
     * exclude is skipped with all its contents; a null or empty exclude skips nothing. Returns
     * true unless root itself is a file whose delete fails.
     */
    public static boolean clearDir(File root, String exclude) {

        if (root.exists()) {

            // 判断当前文件是文件夹还是文件
            if (root.isFile()) {

                // 删除文件就直接删除
                return root.delete();
            } else if (root.isDirectory()) {
                // 获取当前文件夹下的文件
                File[] childFile = root.listFiles();

                // 循环遍历集合, 递归文件夹删除子文件夹, 删除文件就调用删除文件的方法
                if (childFile != null) {
                    for (File f : childFile) {
                        if (exclude != null && !exclude.isEmpty() && exclude.equals(f.getName())) {
                            continue;
                        }
                        clearDir(f, null);
                    }
                }
            }
        }

        return true;
    }


    /**
     * 删除视频
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void deleteVideo(VideoDownEntity entity) {
        // Cancels Aria's task and deletes the record and its md5 folder for every stored entry
        // whose key matches.
        List<VideoDownEntity> list = DownloadDbUtils.getDataList();
        for (int i = 0; i < list.size(); i++) {
            VideoDownEntity d = list.get(i);
            if (entity.getKey().equals(d.getKey())) {
                AriaFileDownload.getInstance().cancelTask(d);
                DownloadDbUtils.deleteTask(entity.getKey());
                clearDir(getDownloadPath(entity.getVideoId()));
            }
        }

    }


    /**
     * 删除视频
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void deleteVideos(List<VideoDownEntity> entities) {
        // The stored list is read once; for each entity passed in, every stored record with the
        // same key is processed, and the folder comes from the stored record's video id.
        List<VideoDownEntity> list = DownloadDbUtils.getDataList();
        for (int i = 0; i < entities.size(); i++) {
            VideoDownEntity entity = entities.get(i);
            for (int j = 0; j < list.size(); j++) {
                VideoDownEntity d = list.get(j);
                if (d.getKey().equals(entity.getKey())) {
                    // Each task is cancelled (a running one stops) before its record and folder are removed.
                    AriaFileDownload.getInstance().cancelTask(d);
                    DownloadDbUtils.deleteTask(entity.getKey());
                    clearDir(getDownloadPath(d.getVideoId()));
                }
            }
        }


    }


    /**
     * 文件大小格式化
     *
     * @param packagesize 单位：B(字节)
     */
    public static String formatFileSize(double packagesize) {
        // Negative sizes give "0KB". Each step divides by 1024 and stops at the first unit where
        // the value is under 1, then prints it in the unit below with two decimals, rounding half
        // up: 1536 gives 1.5 KB, printed "1.50KB", while 512 stays in bytes as "512.0B" because
        // the double is printed as is.
        double filesize;
        // 1B = 8bit

        if (packagesize < 0) {
            return "0KB";
        }
        filesize = packagesize / 1024;// 转成KB
        if (filesize < 1) {
            return packagesize + "B";//小于1KB
        }
        filesize = filesize / 1024;// 转成MB
        if (filesize < 1) {
            BigDecimal bg = new BigDecimal("" + (filesize * 1024));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        filesize = filesize / 1024;// 转成GB
        if (filesize < 1) {
            BigDecimal bg = new BigDecimal("" + (filesize * 1024));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        filesize = filesize / 1024;// 转成TB
        if (filesize < 1) {
            BigDecimal bg = new BigDecimal("" + (filesize * 1024));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Anything of 1024 GB or more ends here, shown in TB with two decimals.
        BigDecimal bg = new BigDecimal(filesize);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


    public static File getBaseFilePath(String fileName) {
        File file = new File(rootDir, fileName);
        return file;
    }

    /**
     * 获取下载目录
     */
    public static File getDownloadPath(String name) {

        // The folder name is the md5 of the given id, so the same id always maps to the same
        // folder under rootDir.
        String fileName = Utils.md5(name);
        File file = new File(rootDir, fileName);

        return file;
    }


    public static boolean isUrl(String link) {

        if (TextUtils.isEmpty(link)) {
            return false;
        }
        return link.trim().matches("^(http|https)://.+");
    }

    /**
     * Hashes the UTF-8 bytes with MessageDigest MD5 and renders the digest as a hexadecimal
     * string. Any exception, including the one a null input raises inside the try, is printed and
     * the initial value is returned instead.
     */
    public static String md5(String input) {
        String md5 = "";
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            //计算后获得字节数组,这就是那128位了
            byte[] bytes = md.digest(input.getBytes(StandardCharsets.UTF_8));

            //把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuilder builder = new StringBuilder(new BigInteger(1, bytes).toString(16));
            // BigInteger with signum 1 reads the digest as a positive number, so its hex form
            // omits leading zero digits; this loop prepends zeros in front of that shortened form.
            for (int i = 0; i < 32 - builder.length() - 1; i++) {
                builder.insert(0, "0");
            }
            md5 = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }


    /**
     * 合并链接的方法
     */
    public static String mergeUrl(String firstUrl, String secondUrl) {
        if (secondUrl.startsWith("/")) {
            secondUrl = secondUrl.replaceFirst("/", "");
        }
        String[] secondPath = secondUrl.split("/");
        for (String s : secondPath) {
            // Only the last whole folder of that name leaves the base, so a name that repeats in
            // the base, or ends another folder's name, leaves the rest of the base as it is.
            if (firstUrl.contains("/" + s + "/")) {
                String join = s + "/";
                int index = firstUrl.lastIndexOf("/" + join) + 1;
                firstUrl = firstUrl.substring(0, index) + firstUrl.substring(index + join.length());
            }
        }
        return firstUrl + secondUrl;
    }


    /**
     * 读取文件的方法
     *
     * @param path 文件路径
     * @return 文件读取的字节数组
     */
    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream fis = new FileInputStream(file);
        int length = fis.available();
        byte[] bytes = new byte[length];
        fis.read(bytes);
        fis.close();
        return bytes;
    }

    /**
     * 文件保存的方法
     *
     * @param bytes   文件信息
     * @param newPath 保存的新地址
     */
    public static void saveFile(byte[] bytes, String newPath) throws IOException {
        // 打开文件
        File newFile = new File(newPath);
        // The stream replaces any existing file at newPath, and finally closes it even when write
        // or flush throws.
        FileOutputStream fos = new FileOutputStream(newFile);
        try {
            // 保存内容
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }
    }


    /**
     * Deletes root and everything beneath it depth first: children go before the folder holding
     * them, because a folder must be empty to be deleted. Returns the result of the delete on
     * root, and true when root does not exist or its listing is null; failures on children are not
     * reported.
     */
    public static boolean clearDir(File root) {

        if (root.exists()) {

            // 判断当前文件是文件夹还是文件
            if (root.isFile()) {

                // 删除文件就直接删除
                return root.delete();
            } else if (root.isDirectory()) {
                // 获取当前文件夹下的文件
                File[] childFile = root.listFiles();

                // 循环遍历集合, 递归文件夹删除子文件夹, 删除文件就调用删除文件的方法
                if (childFile != null) {
                    for (File f : childFile) {
                        clearDir(f);
                    }

                    return root.delete();  // 删除空的文件夹
                }
            }
        }

        return true;
    }

}
