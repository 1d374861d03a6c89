/*
 * Small working replacement for PowerInfo's log manager: uploadLogs zips the files of the log
 * folder into serverDir, a local folder that stands for the log server, and deleteLogs removes
 * them. Each reports 0 on success, else 1.
 */
package com.powerinfo.psloglib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PSLogManager {
    public static File serverDir = new File(System.getProperty("java.io.tmpdir"), "psloglib-server");

    private final File logDir;
    private final LogManagerCallback callback;

    public PSLogManager(String logDir, LogManagerCallback callback) {
        this.logDir = new File(logDir);
        this.callback = callback;
    }

    public void uploadLogs(String coopId, String device, String zipName, int ndSelect, int port) {
        File[] logs = logDir.listFiles(File::isFile);
        if (logs == null) {
            callback.onUploadResult(1);
            return;
        }
        int result = 0;
        serverDir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(serverDir, zipName + ".zip")))) {
            for (File log : logs) {
                zip.putNextEntry(new ZipEntry(log.getName()));
                Files.copy(log.toPath(), zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            result = 1;
        }
        callback.onUploadResult(result);
    }

    public void deleteLogs(String coopId) {
        int result = 0;
        File[] logs = logDir.listFiles(File::isFile);
        for (File log : logs == null ? new File[0] : logs) {
            if (!log.delete()) {
                result = 1;
            }
        }
        callback.onCleanResult(result);
    }

    public interface LogManagerCallback {
        void onCleanResult(int result);

        void onUploadResult(int result);
    }
}
