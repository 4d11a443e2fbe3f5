/*
 * Sends encoded audio as chunked UDP packages to a set address and, on the same socket, rebuilds
 * incoming packages into strings for a TouchCall. The single instance hands itself to the shared
 * AudioEncodeDataControl, and OnData forwards each buffer to sendData. sendData splits it into
 * 1000-byte chunks with an 11-byte header and can send a copy of each chunk to a second address.
 * StartSocket must run before sending or receiving, since both use mDatagramSocket.
 * receiverUdpPckg queues datagrams and, on the first one, starts handleData, which groups chunks
 * by package number and passes each finished package to GetTouch.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.os.Handler;
import android.util.Log;

import com.dalvazo.client.Bean.ByteList;
import com.dalvazo.client.ClientTool.Interface.AudioEncodeDataControl;
import com.dalvazo.client.ClientTool.Interface.AudioEncodeStr;
import com.dalvazo.client.ClientTool.utils.ByteUtils;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class UdpAudioSend implements AudioEncodeStr {

    private String mIp;
    /**
     * The destination port is kept as text and parsed for every chunk sent.
     */
    private String port = "15678";
    /**
     * The preview destination is used only while isshowsend is true.
     */
    private String Showport = "";
    private String ShowIp;
    private DatagramSocket mDatagramSocket;
    /**
     * SetShowIpAddr sets this flag and only CloseSocket(true) clears it.
     */
    private boolean isshowsend = false;
    private AudioEncodeDataControl encodeDataControl;
    /**
     * Runs from 1 to 50000 and then wraps to 1; the main copy and the preview copy of a package
     * carry the same number.
     */
    private int packageCount = 0;
    /**
     * Only setPlay and isPlay touch this flag; StartSocket sets it true and CloseSocket sets it
     * false.
     */
    private boolean IsPlay = false;
    protected static final String TAG = "UdpSocketSend";
    public static UdpAudioSend instance;
    /**
     * The receive thread uses this weak reference to start handleData.
     */
    private WeakReference<UdpAudioSend> weakReference;
    private Handler mHandler;
    private boolean isReceiver = false;
    private boolean isHandle = false;
    private IUdpSendCallBack iUdpSendCallBack;
    private TouchCall touchCall;
    private static final int RECEIVER_DATA = 0;

    public boolean isPlay() {
        return IsPlay;
    }

    public void setPlay(boolean play) {
        IsPlay = play;
    }

    public static UdpAudioSend getInstance() {
        if (instance == null) instance = new UdpAudioSend();
        return instance;
    }

    /**
     * The constructor is private, so the only instance comes from getInstance and registers with
     * the shared control once, when it is created.
     */
    private UdpAudioSend() {
        encodeDataControl = AudioEncodeDataControl.getControl();
        encodeDataControl.setFaceOpenglPlay(this);
        weakReference = new WeakReference<>(this);
    }

    /**
     * Binds only when no socket exists.
     */
    public void StartSocket() {
        setPlay(true);
        try {
            // An existing socket is kept as it is, and onStart is not called again.
            if (mDatagramSocket == null) {
                // With no port given, the system picks a free local port, and replies come back to
                // that port.
                mDatagramSocket = new DatagramSocket();
                if(mDatagramSocket!=null&&mDatagramSocket.isBound()){
                    if(iUdpSendCallBack!=null)
                        iUdpSendCallBack.onStart(mIp);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "error:" + e.toString());
            if (iUdpSendCallBack != null) {
                iUdpSendCallBack.connectError(e.toString());
            }
        }
    }

    /**
     * Passing false keeps isshowsend, so preview sending resumes after the next StartSocket.
     * Closing the socket also makes a blocked receive throw, which ends the receive thread.
     */
    public void CloseSocket(boolean showsend) {
        if (showsend)
            isshowsend = false;
        setPlay(false);
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
        isReceiver = false;
        isHandle = false;
    }

    /**
     * Uses the same chunk format, so 2500 bytes gives datagrams of 1011, 1011 and 511 bytes. Each
     * chunk goes to mIp:port and, while isshowsend is true, the same bytes also go to
     * ShowIp:Showport. Without StartSocket the socket is null, send throws and the catch drops the
     * rest of the package; empty input sends nothing.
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
                //发送数据
                DatagramPacket packet = new DatagramPacket(cpp, cpp.length,
                        InetAddress.getByName(mIp), Integer.valueOf(port));
                // A non-numeric port throws and drops the package.
                mDatagramSocket.send(packet);
                //发送预览数据
                if (isshowsend) {
                    packet = new DatagramPacket(cpp, cpp.length,
                            InetAddress.getByName(ShowIp), Integer.valueOf(Showport));

                    mDatagramSocket.send(packet);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the destination immediately.
     */
    public void setIpAddr(String ipAddr, String provt) {
        mIp = ipAddr;
        port = provt;
        Log.e("TCPServer", "setIpAddr:" + mIp + "port:" + provt);
    }


    /**
     * Preview copies go out for every later chunk until CloseSocket(true) is called.
     */
    public void SetShowIpAddr(String ip, String provte) {
        Log.e("TCPServer", "SetShowIpAddr:");
        isshowsend = true;
        ShowIp = ip;
        Showport = provte;
    }


    /**
     * Runs on whatever thread calls it; because sendData is synchronized, the chunks of packages
     * from concurrent calls do not interleave.
     */
    @Override
    public void OnData(byte[] nsd) {
        sendData(nsd);
    }


    public void SetIUdpSendCallBack(IUdpSendCallBack IUdpSendCallBack) {
        this.iUdpSendCallBack = IUdpSendCallBack;
    }

    /**
     * onStart receives mIp after StartSocket creates a socket, and connectError receives the
     * SocketException text when creation fails.
     */
    public interface IUdpSendCallBack {
        void onStart(String ip);

        void connectError(String error);

        void netBad();

        void sendError();
    }

    /**
     * Listens on the sending socket, so only datagrams addressed to its local port arrive; without
     * StartSocket, receive throws at once and the thread ends.
     */
    public void receiverUdpPckg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    isReceiver = true;
                    Log.i("UdpSocketSend", "hdb--isReceiver---" + isReceiver);
                    while (isReceiver) {
                        // Each datagram needs a new buffer because queued packets are parsed later
                        // on another thread.
                        byte[] datas = new byte[1024];
                        DatagramPacket pack = new DatagramPacket(datas, datas.length);
                        mDatagramSocket.receive(pack);
                        addPacket(pack);
                        Log.i("UdpSocketSend", "hdb--pack---" + pack.getAddress());
                        // Only the first datagram starts the parse thread, and it does so
                        // directly, with no Handler step.
                        if (!isHandle) {
                            Log.i("hujwewqwqw", "hdb--isHandle---" + pack.getSocketAddress());
                            isHandle = true;
                            weakReference.get().handleData();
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
                    Log.e("UdpSocketSend", "hdb--Exception---" + e.toString());
                }
            }
        }.start();
    }


    private ArrayList<DatagramPacket> dataPcks = new ArrayList<>();
    private Object pLock = new Object();

    private void addPacket(DatagramPacket pack) {
        synchronized (pLock) {
            dataPcks.add(pack);
        }
    }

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
     * Polls the queue while isHandle is true and parses the same 11-byte header as the receiver. A
     * package is passed on only when a chunk with a different package number arrives.
     */
    private void handleData() {
        Log.e("hujwewqwqw", "handleData");
        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.e("hujwewqwqw", "isHandle:" + isHandle);
                while (isHandle) {
                    DatagramPacket pck = removePacket();
                    if (pck != null) {
                        byte[] datas = new byte[pck.getLength()];
                        System.arraycopy(pck.getData(), 0, datas, 0, pck.getLength());
                        if (datas.length < 11) continue;
                        byte first = datas[0];
                        byte end = datas[1];
                        byte[] name = new byte[3];
                        byte[] cur = new byte[3];
                        byte[] length = new byte[3];
                        System.arraycopy(datas, 2, name, 0, name.length);
                        System.arraycopy(datas, 5, cur, 0, cur.length);
                        System.arraycopy(datas, 8, length, 0, length.length);
                        int lastconut = ByteUtils.bufferToInt(name);
                        int allcout = ByteUtils.bufferToInt(cur);
                        int lenght = ByteUtils.bufferToInt(length);
                        // A chunk length beyond the payload received is skipped, which keeps the
                        // copy inside the datagram.
                        if (lenght < 0 || lenght > datas.length - 11) continue;
                        byte[] buf = new byte[lenght];
                        System.arraycopy(datas, 11, buf, 0, buf.length);
                        ByteList byteList = new ByteList(buf, first, end, lastconut, lenght, allcout);
                        byte[] bytes = null;
                        // A value of -1 means no chunk has been seen yet, so the first chunk's
                        // package number is taken.
                        if (currentIndex == -1) currentIndex = lastconut;
                        // A new package number closes the previous package, and getBuf returns it
                        // only if it is complete.
                        if (currentIndex != lastconut) {
                            currentIndex = lastconut;
                            bytes = getBuf();
                        }
                        addList(byteList);
                        if (bytes != null) {
                            Log.e("hujwewqwqw","byteList:"+ bytes.toString());
                            if(touchCall!=null){
                                // The text is decoded with the platform default charset, and the
                                // callback runs on this parse thread.
                                String json=new String(bytes);
                                touchCall.GetTouch(json);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Holds the package number of the chunks in mCurrentLists, or -1 before the first one.
     */
    private int currentIndex = -1;
    private ArrayList<ByteList> mCurrentLists = new ArrayList<>();
    /**
     * Guards mCurrentLists between addList on the parse thread and getBuf.
     */
    private Object mLock = new Object();

    private void addList(ByteList byteList) {
        synchronized (mLock) {
            mCurrentLists.add(byteList);
        }
    }

    /**
     * Returns the buffered package if its size equals the count carried by the first chunk and
     * chunksFit passes, placing each chunk at index*1000. The list is cleared either way, so a
     * partial package is dropped.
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
     * For example, a total of 1500 over 2 chunks passes when chunk 1 holds 500 bytes, ending at
     * 1500, and fails when it holds 600. The long arithmetic stops index*1000 from overflowing.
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
     * Receives each rebuilt package as text.
     */
    public interface TouchCall{
         void GetTouch(String json);
    }


    public void SetTouchCall(TouchCall touchCall) {
        this.touchCall = touchCall;
    }
}
