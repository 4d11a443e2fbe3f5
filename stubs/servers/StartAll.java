// Starts the stand-ins the app's runs and tests talk to on loopback: the account server, the relay and two child
// devices logged in under one parent account (whose usage the account server then holds), each with a folder of files;
// and the cloud storage stand-in.
package stubs.servers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class StartAll {
    public final AccountServer account;
    public final RelayServer relay;
    public final List<ChildDevice> children;
    public CloudServer cloud;

    private StartAll(AccountServer account, RelayServer relay, List<ChildDevice> children) {
        this.account = account; this.relay = relay; this.children = children;
    }

    /** Starts everything on free ports; the children log in to the relay as devices of parentAccount. */
    public static StartAll start(String parentAccount) throws Exception {
        AccountServer account = new AccountServer(0);
        RelayServer relay = new RelayServer(0).begin();
        String url = "ws://127.0.0.1:" + relay.getPort() + "/server";
        List<ChildDevice> children = List.of(new ChildDevice(url, parentAccount, "Child-Phone-1", "1.0").begin(),
                new ChildDevice(url, parentAccount, "Child-Phone-2", "1.0").begin());
        for (ChildDevice c : children) for (int t = 0; t < 2; t++) account.setAppUse(c.deviceid, t, c.appUse(t));
        StartAll all = new StartAll(account, relay, children);
        for (ChildDevice c : children) c.files = folder(c.phoneName);
        all.cloud = new CloudServer();
        account.fileBase = all.cloud.fileBase();
        return all;
    }

    /** A folder with DCIM/photo.jpg and notes.txt. */
    public static File folder(String name) throws IOException {
        File d = Files.createTempDirectory(name).toFile();
        new File(d, "DCIM").mkdir();
        Files.writeString(new File(d, "DCIM/photo.jpg").toPath(), "photo of " + name);
        Files.writeString(new File(d, "notes.txt").toPath(), "notes of " + name);
        return d;
    }

    public void stop() throws InterruptedException {
        cloud.stop();
        for (ChildDevice c : children) c.closeBlocking();
        relay.end();
        account.stop();
    }

    public static void main(String[] args) throws Exception {
        StartAll s = start(args.length > 0 ? args[0] : "13800000000");
        System.out.println("account server: http://127.0.0.1:" + s.account.getPort());
        System.out.println("relay: ws://127.0.0.1:" + s.relay.getPort() + "/server");
        for (ChildDevice c : s.children) System.out.println("child " + c.phoneName + " id=" + c.id + " idcard=" + c.idcard + " deviceid=" + c.deviceid);
    }
}
