/*
 * Each operation needs its own session: connect first, then one call to list, upload or download,
 * which on success ends by logging out and disconnecting. Upload and download open a data stream
 * with the server and pass it through copy, which writes 8 KB chunks and reports whole-percent
 * progress to the registered UploadingProgressCall. They then call finish, which confirms the
 * transfer with the server before reporting success with the caller's list position.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.content.Context;

import com.dalvazo.client.Bean.FileModel;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** FTP to a LAN device (its server on port 2121): list, upload and download with progress in percent. */
public class ContinueFTP {
    private final FTPClient ftpClient = new FTPClient();
    /**
     * Optional; while it is null, progress and success go unreported.
     */
    private UploadingProgressCall progressCall;

    public ContinueFTP(Context context) {
        // Paths and listing names are exchanged in UTF-8 so non-ASCII file names come through
        // intact.
        ftpClient.setControlEncoding("UTF-8");
    }

    public boolean connect(String host, int port, String user, String pwd) throws IOException {
        ftpClient.connect(host, port);
        // Logs in only after the server's greeting is a positive completion reply; on either
        // failure the socket is closed and false is returned rather than thrown.
        if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) && ftpClient.login(user, pwd)) {
            // Passive mode makes the client open the data connections, and binary type keeps file
            // bytes unchanged in transfer.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            return true;
        }
        ftpClient.disconnect();
        return false;
    }

    public void SetUploadingProgress(UploadingProgressCall call) {
        progressCall = call;
    }

    /** The folder's entries: fileFlag "0" a folder, "1" a file. */
    public ArrayList<FileModel> list(String path) throws IOException {
        ArrayList<FileModel> list = new ArrayList<>();
        for (FTPFile f : ftpClient.listFiles(path)) {
            FileModel model = new FileModel();
            model.setFileName(f.getName());
            model.setFileLength(f.getSize());
            model.setFileFlag(f.isDirectory() ? "0" : "1");
            list.add(model);
        }
        // Listing ends the session, so connect must run again before the next operation.
        disconnect();
        return list;
    }

    public void upload(String local, String remote, int pos) throws IOException {
        File file = new File(local);
        try (InputStream in = new FileInputStream(file); OutputStream out = ftpClient.storeFileStream(remote)) {
            copy(in, out, file.length(), file.getName());
        }
        finish(file.getName(), pos);
    }

    public void download(String remote, String local, int pos) throws IOException {
        // The remote size comes from listing the path itself; an empty listing gives 0, which
        // makes copy report 100 percent from the first chunk.
        FTPFile[] files = ftpClient.listFiles(remote);
        long size = files.length > 0 ? files[0].getSize() : 0;
        File file = new File(local);
        try (InputStream in = ftpClient.retrieveFileStream(remote); OutputStream out = new FileOutputStream(file)) {
            copy(in, out, size, file.getName());
        }
        finish(file.getName(), pos);
    }

    private void copy(InputStream in, OutputStream out, long size, String name) throws IOException {
        // A null stream means the server refused the transfer, so its last reply text becomes the
        // error message.
        if (in == null || out == null) throw new IOException(ftpClient.getReplyString());
        byte[] buf = new byte[8192];
        long done = 0, step = -1;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            // Whole percent done: for example, 8192 of 20000 bytes gives 819200 / 20000 = 40.
            long now = size > 0 ? done * 100 / size : 100;
            // Reported only when the percent changes, so repeated chunks within one percent cause
            // no calls; status is always 1.
            if (now != step && progressCall != null) progressCall.UploadingProgress(name, step = now, 1);
        }
    }

    private void finish(String name, int pos) throws IOException {
        // Needed after a stream transfer to read the server's final reply; false means the server
        // did not confirm the file.
        boolean ok = ftpClient.completePendingCommand();
        // The session is closed even when the transfer failed, before the error is thrown.
        disconnect();
        if (!ok) throw new IOException("transfer failed");
        if (progressCall != null) progressCall.UploadingSucceed(name, pos);
    }

    public void disconnect() throws IOException {
        // Does nothing when already disconnected, as after a finished list, upload or download.
        if (ftpClient.isConnected()) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }

    public interface UploadingProgressCall {
        void UploadingProgress(String filename, long current_step, int status);

        void UploadingSucceed(String filename, int pos);
    }
}
