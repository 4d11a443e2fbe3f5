// Stand-in for a LAN device's FTP server (anonymous, may write) serving a folder of its own, on loopback.
package stubs.servers;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.List;

public class LanFtp {
    private final FtpServer server;

    public LanFtp(File root, int port) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory config = new ConnectionConfigFactory();
        config.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(config.createConnectionConfig());
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    public void stop() { server.stop(); }
}
