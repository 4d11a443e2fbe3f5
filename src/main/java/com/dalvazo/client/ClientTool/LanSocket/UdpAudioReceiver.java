/*
 * Receives chunked UDP packages on a port, rebuilds each package from its chunks and passes the
 * bytes to an IConnectCallback. It can also split and send packages in the same format.
 * receiverUdpPckg runs a thread that blocks on the socket and queues every datagram. The first
 * datagram posts a message to UdpHandler, which reports onConnect and starts handleData on a
 * second thread. That thread parses the 11-byte header and buffers chunks of the current package
 * number; when a chunk with a different number arrives, it assembles the buffered chunks and calls
 * CalllData. The socket must exist first, from the port constructor or Setip, and close stops both
 * loops.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvazo.client.Bean.ByteList;
import com.dalvazo.client.ClientTool.Interface.IConnectCallback;
import com.dalvazo.client.ClientTool.utils.ByteUtils;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * The receive thread, the parse thread and callers of sendData share this state: pLock guards the
 * two queues, and mLock guards mCurrentLists in addList and getBuf.
 */
public class UdpAudioReceiver {
    private static final String TAG = "UdpSocketReceiver";
    /**
     * This field is static and public, so a port given to the port constructor or to Setip
     * replaces it for every instance and also becomes the destination port for sendData.
     */
    public static int DATAPORT = 13412;
    private static final int RECEIVER_DATA = 0;
    /**
     * Only getInstance sets this and only close clears it, so the first getInstance after close
     * builds a fresh receiver.
     */
    private static UdpAudioReceiver instance;
    private String mIp;
    /**
     * These are the loop flags of the receive and parse threads; close sets both false, which ends
     * each while loop after its current pass.
     */
    private boolean isReceiver = false;
    private boolean isHandle = false;
    /**
     * This queue of raw byte arrays is served first-in first-out by add and remove under pLock.
     */
    private ArrayList<byte[]> pcks = new ArrayList<>();
    /**
     * The receive thread appends datagrams here and the parse thread takes them from the front.
     */
    private ArrayList<DatagramPacket> dataPcks = new ArrayList<>();
    private Object pLock = new Object();
    /**
     * Package number stamped by sendData; it runs from 1 to 50000 and then wraps back to 1.
     */
    private int packageCount = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * receiver, so that thread must have one, and RECEIVER_DATA is handled there.
     */
    private Handler mHandler = new UdpHandler(this);
    private IConnectCallback mConnectCallback;
    /**
     * Holds the package number of the chunks now buffered in mCurrentLists, or -1 until the first
     * chunk is parsed.
     */
    private int currentIndex = -1;
    private int nextIndex = -1;
    private ArrayList<ByteList> mCurrentLists = new ArrayList<>();
    private ArrayList<ByteList> mNextLists = new ArrayList<>();
    private Object mLock = new Object();
    private DatagramSocket mDatagramSocket;

    /**
     * This constructor opens no socket, so Setip must run before receiverUdpPckg or sendData use
     * mDatagramSocket.
     */
    public UdpAudioReceiver(IConnectCallback IConnectCallback) {
        this.mConnectCallback = IConnectCallback;
        Log.e(TAG, "pro:" + DATAPORT);
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
    }

    /**
     * Binds the socket at once; if binding fails the error is only logged and the socket stays
     * null.
     */
    public UdpAudioReceiver(IConnectCallback IConnectCallback,int prot) {
        DATAPORT = prot;
        Log.e("hujwewqwqw", "pro:" + DATAPORT);
        this.mConnectCallback = IConnectCallback;
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
        try {
            mDatagramSocket = new DatagramSocket(DATAPORT);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "error 22:" + e.toString());
        }
    }

    /**
     * The first call creates the shared instance, and callbacks passed on later calls are ignored
     * until close clears it.
     */
    public static UdpAudioReceiver getInstance(IConnectCallback IConnectCallback) {
        if (instance == null) {
            instance = new UdpAudioReceiver(IConnectCallback);
        }
        return instance;
    }

    private void add(byte[] pack) {
        synchronized (pLock) {
            pcks.add(pack);
        }
    }

    private byte[] remove() {
        synchronized (pLock) {
            if (pcks.size() > 0) {
                return pcks.remove(0);
            } else {
                return null;
            }
        }
    }

    private void addPacket(DatagramPacket pack) {
        synchronized (pLock) {
            dataPcks.add(pack);
        }
    }

    /**
     * Returns the oldest queued datagram, or null when the queue is empty, so the caller can poll.
     */
    private DatagramPacket removePacket() {
        synchronized (pLock) {
            if (dataPcks.size() > 0) {
                return dataPcks.remove(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Binds a socket to the given port and records the peer address for sendData; the same socket
     * both receives and sends.
     */
    public void Setip(String ip, int prot) {
        mIp = ip;
        DATAPORT = prot;
        try {
            mDatagramSocket = new DatagramSocket(DATAPORT);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "error:" + e.toString());
        }
    }

    /**
     * Runs while isHandle is true, polling the datagram queue; UdpHandler starts it once, on the
     * first received datagram.
     */
    private void handleData() {
        Log.e(TAG, "handleData");
        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.e("hujwewqwqw", "isHandle:" + isHandle);
                while (isHandle) {
                    DatagramPacket pck = removePacket();
                    if (pck != null) {
                        // Copies only the received length, because every datagram buffer is 1024
                        // bytes whatever the packet size.
                        byte[] datas = new byte[pck.getLength()];
                        System.arraycopy(pck.getData(), 0, datas, 0, pck.getLength());
                        // A datagram shorter than the 11-byte header is dropped.
                        if (datas.length < 11) continue;
                        byte first = datas[0];
                        byte end = datas[1];
                        byte[] name = new byte[3];
                        byte[] cur = new byte[3];
                        byte[] length = new byte[3];
                        // The layout matches sendData: byte 0 is the chunk index and byte 1 the
                        // chunk count, followed by 3-byte fields at offsets 2, 5 and 8 for the
                        // package number, total length and chunk length.
                        System.arraycopy(datas, 2, name, 0, name.length);
                        System.arraycopy(datas, 5, cur, 0, cur.length);
                        System.arraycopy(datas, 8, length, 0, length.length);
                        int lastconut = ByteUtils.bufferToInt(name);
                        int allcout = ByteUtils.bufferToInt(cur);
                        int lenght = ByteUtils.bufferToInt(length);
                        // A chunk length that is negative or larger than the payload received is
                        // discarded, so the copy cannot run past the datagram; for example, a
                        // 511-byte datagram allows at most 500.
                        if (lenght < 0 || lenght > datas.length - 11) continue;
                        byte[] buf = new byte[lenght];
                        System.arraycopy(datas, 11, buf, 0, buf.length);
                        ByteList byteList = new ByteList(buf, first, end, lastconut, lenght, allcout);
                        byte[] bytes = null;
                        // A new package number ends the previous package, whole or not. getBuf
                        // assembles or discards that package before this chunk starts the new
                        // buffer, so each package is delivered only when a chunk of the next one
                        // arrives.
                        if (currentIndex == -1) currentIndex = lastconut;
                        if (currentIndex != lastconut) {
                            currentIndex = lastconut;
                            bytes = getBuf();
                        }
                        addList(byteList);
                        // The callback runs on this parse thread, not on the Handler's thread.
                        if (bytes != null && mConnectCallback != null) {
                            mConnectCallback.CalllData(bytes);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Synchronizes on this object rather than mLock. It assembles once the list holds as many
     * chunks as the chunk's count, copying each chunk to index*1000, and drops a list that fails
     * chunksFit.
     */
    private synchronized byte[] addCurrentList(ByteList byteList) {
        mCurrentLists.add(byteList);
        if (mCurrentLists.size() == byteList.getCount()) {
            if (!chunksFit(mCurrentLists, byteList.getpLenght())) {
                mCurrentLists.clear();
                return null;
            }
            byte[] bytes = new byte[byteList.getpLenght()];
            for (int i = 0; i < mCurrentLists.size(); i++)
                System.arraycopy(mCurrentLists.get(i).getBuf(), 0, bytes, mCurrentLists.get(i).getIndex() * 1000, mCurrentLists.get(i).getLenght());
            Log.i(TAG, "hdb----addCurrentList----get--ok--currentIndex:" + currentIndex);
            mCurrentLists.clear();
            return bytes;
        } else
            return null;
    }

    private void addList(ByteList byteList) {
        synchronized (mLock) {
            mCurrentLists.add(byteList);
        }
    }

    /**
     * Assembles the buffered package if the list size equals the count read from the first chunk
     * and every chunk fits, copying each chunk to index*1000. The list is cleared either way, so
     * an incomplete package is lost. Only the count is checked, so any range no chunk covers stays
     * zero.
     */
    private byte[] getBuf() {
        synchronized (mLock) {
            if (!mCurrentLists.isEmpty() && mCurrentLists.size() == mCurrentLists.get(0).getCount()
                    && chunksFit(mCurrentLists, mCurrentLists.get(0).getpLenght())) {
                byte[] bytes = new byte[mCurrentLists.get(0).getpLenght()];
                for (int i = 0; i < mCurrentLists.size(); i++)
                    System.arraycopy(mCurrentLists.get(i).getBuf(), 0, bytes, mCurrentLists.get(i).getIndex() * 1000, mCurrentLists.get(i).getLenght());
                mCurrentLists.clear();
                return bytes;
            }
            mCurrentLists.clear();
        }

        return null;
    }

    /**
     * Checks that total fits in size*1000 and that each chunk lies within its own buffer and ends
     * at or before total. For example, with total 2500 and 3 chunks, index 2 with length 500 ends
     * at 2500 and passes, while length 600 ends at 2600 and fails. The long arithmetic stops
     * index*1000 from overflowing int.
     */
    private static boolean chunksFit(ArrayList<ByteList> lists, int total) {
        if (total < 0 || (long) total > (long) lists.size() * 1000) return false;
        for (ByteList item : lists) {
            if (item.getIndex() < 0 || item.getLenght() < 0 || item.getBuf() == null
                    || item.getLenght() > item.getBuf().length
                    || (long) item.getIndex() * 1000 + item.getLenght() > total) return false;
        }
        return true;
    }

    /**
     * Works like addCurrentList but over mNextLists; nextIndex is only logged.
     */
    private synchronized byte[] addNextLists(ByteList byteList) {
        mNextLists.add(byteList);
        if (mNextLists.size() == byteList.getCount()) {
            if (!chunksFit(mNextLists, byteList.getpLenght())) {
                mNextLists.clear();
                return null;
            }
            byte[] bytes = new byte[byteList.getpLenght()];
            for (int i = 0; i < mNextLists.size(); i++)
                System.arraycopy(mNextLists.get(i).getBuf(), 0, bytes, mNextLists.get(i).getIndex() * 1000, mNextLists.get(i).getLenght());
            mNextLists.clear();
            Log.i(TAG, "hdb----addNextLists----get--ok--nextIndex:" + nextIndex);
            return bytes;
        } else
            return null;
    }

    /**
     * mDatagramSocket must be set first; if it is null or closed, receive throws and the thread
     * ends through the catch.
     */
    public void receiverUdpPckg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    isReceiver = true;
                    Log.i(TAG, "hdb--isReceiver---" + isReceiver);
                    while (isReceiver) {
                        // Each datagram needs a fresh buffer because the packet is queued and read
                        // later on the parse thread. A shared buffer would overwrite queued data,
                        // and 1024 bytes holds the largest 1011-byte chunk.
                        byte[] datas = new byte[1024];
                        DatagramPacket pack = new DatagramPacket(datas, datas.length);
                        mDatagramSocket.receive(pack);
                        addPacket(pack);
                        Log.i(TAG, "hdb--pack---" + pack.getAddress());
                        // Only the first datagram triggers the handler, which starts the single
                        // parse thread.
                        if (!isHandle) {
                            Log.i("hujwewqwqw", "hdb--isHandle---" + pack.getSocketAddress());
                            isHandle = true;
                            mHandler.sendEmptyMessage(RECEIVER_DATA);
                        }

                        byte[] data = pack.getData();
                        byte first = data[0];
                        byte end = data[1];
                        byte[] name = new byte[3];
                        System.arraycopy(data, 2, name, 0, name.length);
                        ByteUtils.bufferToInt(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "hdb--Exception---" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Setting this false ends the receive loop only after the next datagram arrives, because
     * receive blocks.
     */
    public void SetReceive(boolean isReceiver) {
        this.isReceiver = isReceiver;
    }

    public boolean GetReceive() {
        return isReceiver;
    }

    /**
     * Closing the socket makes a blocked receive throw, which ends the receive thread.
     */
    public void close() {
        isReceiver = false;
        isHandle = false;
        instance = null;
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }

        if (mConnectCallback != null) {
            mConnectCallback.onDisconnect();
        }
    }

    /**
     * Splits bytes into 1000-byte chunks, each sent with an 11-byte header to mIp at DATAPORT. For
     * example, 2500 bytes gives max 3 and datagrams of 1011, 1011 and 511 bytes. Empty input sends
     * nothing but still uses a package number. Any exception ends the loop, so the later chunks of
     * that package are never sent.
     */
    public synchronized void sendData(byte[] bytes) {
        packageCount++;
        if (packageCount > 50000) packageCount = 1;
        try {
            int lenght = bytes.length;
            int max = lenght / 1000;
            if (lenght % 1000 > 0) max += 1;

            for (int i = 0; i < max; i++) {
                byte[] cpp;
                int cl;
                if (i == max - 1) {
                    cl = lenght - i * 1000;
                    cpp = new byte[cl + 11];
                } else {
                    cpp = new byte[1011];
                    cl = 1000;
                }
                byte[] length = ByteUtils.intToBuffer(cl);
                byte[] allLenght = ByteUtils.intToBuffer(lenght);
                byte[] allCount = ByteUtils.intToBuffer(packageCount);

                // header: chunk index, chunk count, package number, total length, chunk length
                cpp[0] = (byte) (i & 0xff);
                // The index and count keep only their low 8 bits.
                cpp[1] = (byte) (max & 0xff);
                System.arraycopy(allCount, 0, cpp, 2, allCount.length);
                System.arraycopy(allLenght, 0, cpp, 2 + allCount.length, allLenght.length);
                System.arraycopy(length, 0, cpp, 2 + allCount.length + allLenght.length, length.length);
                System.arraycopy(bytes, i * 1000, cpp, 2 + allCount.length + allLenght.length + length.length, cl);

                DatagramPacket packet = new DatagramPacket(cpp, cpp.length,
                        InetAddress.getByName(mIp), Integer.valueOf(DATAPORT));
                mDatagramSocket.send(packet);
                Log.e("SendGroupData","udp send pro:"+Integer.valueOf(DATAPORT)+":ip:"+mIp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the receiver weakly so that a pending message does not keep it alive; RECEIVER_DATA
     * reports onConnect and then starts the parse thread.
     */
    public static class UdpHandler extends Handler {
        private WeakReference<UdpAudioReceiver> weakReference;

        public UdpHandler(UdpAudioReceiver receiver) {
            weakReference = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            UdpAudioReceiver receiver = weakReference.get();
            if (msg.what == RECEIVER_DATA) {
                if (receiver.mConnectCallback != null) {
                    receiver.mConnectCallback.onConnect();
                }
                receiver.handleData();
            }
        }
    }

}
