/*
 * Signs a parameter map, sends it as length-prefixed JSON over a plain TCP socket and turns the
 * reply into a SocketEntity. call starts a worker thread that runs initSocketClient. That method
 * builds the sorted signing string with mapToStringASCIIUtil, adds an uppercase MD5 "sign" entry,
 * writes the request and reads until the server closes the connection. It then checks the reply's
 * five-digit length prefix against getWordCount. The outcome is posted to handler, which passes it
 * to the callBack held in the instance field.
 */
package com.valvazo.hybl.util;

import android.os.Handler;
import android.os.Message;

import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.SocketEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过Socket向服务端发送签名后的参数，并解析返回结果
 */
public class SocketUtil {

    public interface CallBack {
        void onRequestComplete(SocketEntity result);
    }

    /**
     * Set at the start of each initSocketClient run and read by handler when a result is
     * delivered.
     */
    private CallBack callBack;

    /**
     * Each call starts a new thread, so the socket work never runs on the calling thread; the
     * result comes back through handler.
     */
    public void call(final Map<String, Object> mapTemp, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initSocketClient(mapTemp, callBack);
            }
        }).start();
    }

    private static String KEY = "YOUR_SIGN_KEY";
    private static String IP = YYGConstant.MEMBER_HOST;
    private static int PORT = YYGConstant.MEMBER_PORT;
    /**
     * Connect timeout in milliseconds, passed to Socket.connect; it does not bound the time spent
     * reading.
     */
    private static int TIME_OUT = 6000;

    public void initSocketClient(Map<String, Object> map, CallBack callBack) {
        this.callBack = callBack;
        SocketEntity socketEntity = new SocketEntity();
        if (map == null || map.isEmpty()) {
            socketEntity.setSuccess(false);
            socketEntity.setMessage("参数值不能都为空,请检查参数值!");
            sendMessage(socketEntity);
            return;
        }
        StringBuilder SBSign = new StringBuilder();
        // The returned string ends with "&", so "key=" can follow directly, e.g.
        // "age=3&name=x&key=...". This call also rewrites Chinese-containing values in map to
        // their URL-encoded form.
        SBSign.append(mapToStringASCIIUtil(map));
        if (SBSign.length() == 0) {
            socketEntity.setSuccess(false);
            socketEntity.setMessage("参数值不能都为空,请检查参数值!");
            sendMessage(socketEntity);
            return;
        }
        SBSign.append("key=");
        SBSign.append(KEY);
        // The sign entry is added only after the string is hashed, so it is not part of its own
        // input; it is written into the caller's map.
        map.put("sign", MD5Util.getMd5(SBSign.toString()).toUpperCase());

        String jsonMap = JsonProcessUtil.beanToJson(map);
        // 前5位为报文长度
        jsonMap = getNumber(jsonMap.length(), 5) + jsonMap;
        OutputStream os = null;
        PrintWriter out = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        Socket socket = null;
        try {
            socket = new Socket();// 声明一个套接字
            socket.connect(new InetSocketAddress(IP, PORT), TIME_OUT);
            os = socket.getOutputStream(); // 获取输出流
            // A PrintWriter over a raw stream encodes with the platform default charset.
            out = new PrintWriter(os);
            out.write(jsonMap);
            out.flush();
            // 关闭Socket输出流
            socket.shutdownOutput();
            is = socket.getInputStream();// 获取字节输入流
            // Output was shut down after the flush so the server sees the end of the request. The
            // reply is decoded as GBK and read until the server closes the connection.
            isr = new InputStreamReader(is, "GBK");
            br = new BufferedReader(isr); // 将字符流放入缓冲
            String info;
            StringBuilder sbData = new StringBuilder();
            // 响应结果
            while ((info = br.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply is joined without them before
                // its length is checked.
                sbData.append(info);
            }
            // 数据处理
            if (!"".equals(sbData.toString())) {
                // The reply must be longer than five characters and contain both field names as
                // substrings before the prefix is parsed.
                if (sbData.toString().length() > 5
                        && sbData.toString().indexOf("return_code") > -1
                        && sbData.toString().indexOf("return_msg") > -1) {
                    String length = sbData.toString().substring(0, 5);
                    String data = sbData.toString().substring(5);
                    // The prefix counts characters up to 255 as 1 and all others as 2, via
                    // getWordCount. E.g. data {"a":"中"} counts 10, and any mismatch rejects the
                    // reply.
                    if (isNumeric(length)
                            && getWordCount(data) == Integer.parseInt(length)) {
                        socketEntity.setLength(Integer.parseInt(length));
                        Map<String, Object> dataMap = JsonProcessUtil.jsonToBean(
                                data,
                                HashMap.class);
                        // Only the String value "1" counts as success. Any other return_code,
                        // including a missing one, reports return_msg or "".
                        if ("1".equals(dataMap.get("return_code"))) {
                            socketEntity.setSuccess(true);
                            socketEntity.setMessage("");
                            socketEntity.setData(data);
                            socketEntity.setMapData(dataMap);
                        } else {
                            socketEntity.setSuccess(false);
                            socketEntity
                                    .setMessage(dataMap.get("return_msg") != null ? dataMap
                                            .get("return_msg").toString() : "");
                        }
                    } else {
                        socketEntity.setSuccess(false);
                        socketEntity.setMessage("接口返回数据格式长度有误!");
                    }
                } else {
                    socketEntity.setSuccess(false);
                    socketEntity.setMessage("接口返回数据格式有误!");
                }
            } else {
                socketEntity.setSuccess(false);
                socketEntity.setMessage("接口返回数据为空!");
            }
        } catch (Exception e) {
            // Any failure from connect through parsing, a connect timeout included, ends here with
            // one generic message.
            socketEntity.setSuccess(false);
            socketEntity.setMessage("服务器繁忙，请稍后重试！");
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after the finally block whether the exchange succeeded or failed, so the socket
        // is already closed when the result is posted.
        sendMessage(socketEntity);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this SocketUtil,
     * so callbacks run on that thread rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SocketEntity socketEntity = (SocketEntity) msg.obj;
            callBack.onRequestComplete(socketEntity);
        }
    };

    // 发送线程消息
    private void sendMessage(SocketEntity socketEntity) {
        Message msg = new Message();
        msg.obj = socketEntity;
        handler.sendMessage(msg);
    }

    /**
     * 将map转化为String(将key变为小写进行排序)
     */
    public static String mapToStringASCIIUtil(Map<String, Object> map) {
        Map<String, Object> treeMap = new TreeMap<String, Object>();
        Map<String, String> dataMap = new HashMap<String, String>();
        Map<String, Object> mapTemp = map;
        StringBuffer sbBuffer = new StringBuffer();
        if (mapTemp instanceof TreeMap) {
            // A TreeMap argument yields null instead of a signing string.
            return null;
        }
        Set<String> s = mapTemp.keySet();
        Iterator<String> it = s.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Keys sort by their lowercase form while dataMap keeps the original spelling for
            // output. Keys that differ only in case collapse into one entry.
            treeMap.put(key.toLowerCase(), mapTemp.get(key));
            dataMap.put(key.toLowerCase(), key);
        }
        mapTemp = treeMap;
        Set<String> sTwo = mapTemp.keySet();
        for (String key : sTwo) {
            Object obj = mapTemp.get(key);
            String oldKey = dataMap.get(key);
            // Null and empty-string values are left out of the signing string but stay in the map.
            if (obj == null || "".equals(obj)) {
            } else {
                sbBuffer.append(oldKey + "=" + obj);
                sbBuffer.append("&");
                if (isContainChinese(obj.toString())) {
                    try {
                        // The raw value is already in the signing string; only the map later sent
                        // as JSON gets the UTF-8 URL-encoded form.
                        map.put(oldKey, URLEncoder.encode(obj.toString(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sbBuffer.toString();
    }

    /**
     * 判断是否含有中文
     */
    public static boolean isContainChinese(String str) {
        // Matches any character in the CJK Unified Ideographs range U+4E00–U+9FA5.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断返回的数据是否为数字
     */
    public static boolean isNumeric(String str) {
        // An empty string passes, since the loop never runs.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数字前面填充位数
     */
    public static String getNumber(int value, int space) {
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setGroupingUsed(false);
        // Equal minimum and maximum integer digits fix the width: short values get leading zeros
        // and longer ones keep only their low digits, e.g. 123456 becomes 23456.
        fmt.setMaximumIntegerDigits(space);
        fmt.setMinimumIntegerDigits(space);
        return fmt.format(value);
    }

    /**
     * 计算字符串长度，单字节字符计1，其他字符计2
     */
    public static int getWordCount(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // Indexing by char means a surrogate pair is visited twice and counts 4. E.g. "a中"
            // counts 3.
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;

        }
        return length;
    }
}
