/*
 * Finds each "--boundary" separator in the raw bytes. A part's headers run to the first blank
 * line, and its value runs to two bytes before the next separator. With several file parts the
 * last one wins, and with none the body becomes empty.
 */
package com.sollario.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads a multipart/form-data body: text parts become params, the file part becomes the body (its name in "fileName"). */
final class Multipart {
    private Multipart() {
    }

    static void parse(MallServer.Req req, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        byte[] file = null;
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                file = value;
                req.params.put("fileName", fileName);
            } else if (name != null) {
                req.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
        req.body = file == null ? new byte[0] : file;
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        return i < 0 ? null : head.substring(i + k.length(), head.indexOf('"', i + k.length()));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
