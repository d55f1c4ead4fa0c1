/*
 * Blocking download helper. The public method runs the OkHttp request on a new thread and waits
 * for it to finish. Any failure from that thread is rethrown on the calling thread as an
 * IOException.
 */
package com.belratro.jiechuang.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的同步网络工具。
 */
public class HttpUtils {

    /**
     * 同步下载 url 的内容并写入 path：请求在工作线程上执行，调用方（主线程也可以）等它完成。
     */
    public static void downloadImage(String url, String path) throws IOException {
        FutureTask<Void> task = new FutureTask<>(() -> {
            download(url, path);
            return null;
        });
        // A new thread is started for each call. Blocking on task.get keeps the call synchronous
        // while the network work runs off the caller's thread.
        new Thread(task, "downloadImage").start();
        try {
            task.get();
        } catch (InterruptedException e) {
            // An interrupt during the wait is reported as InterruptedIOException, and the worker
            // thread keeps running.
            throw new InterruptedIOException();
        } catch (ExecutionException e) {
            // An IOException from the worker is rethrown as it is. Any other failure, such as an
            // IllegalArgumentException from the request builder for a malformed url, is wrapped.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        }
    }

    private static void download(String url, String path) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including when the failure below
        // is thrown.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-success status becomes an IOException carrying the HTTP code, so nothing is
            // written to disk.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("下载失败：" + response.code());
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates any missing parent folders. The result is not checked, so a failure here
                // shows up when FileOutputStream opens the file.
                file.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks, so the whole body is never held in memory at once.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
}
