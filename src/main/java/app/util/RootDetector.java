/*
 * Reports whether the device looks rooted using three checks in order, stopping at the first that
 * succeeds. First a marker substring in Build.TAGS, then whether any path in a fixed list exists,
 * then whether a command run through runCommandLines prints at least one line. Every string it
 * checks comes from StringDecoder.decode.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import codec.StringDecoder;

public class RootDetector {
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            for (int i = 0; i < paths.length; i++) {
                // An exception while probing stops the path scan and falls through to the command
                // check.
                if (new File(paths[i]).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> lines = runCommandLines(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        // A failed launch returns null and a silent command returns an empty list; both mean not
        // rooted.
        if (lines == null || lines.size() <= 0) {
            return false;
        }
        return true;
    }

    private static ArrayList<String> runCommandLines(String[] command) {
        ArrayList<String> lines = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        // Standard output is read line by line until end of stream; the finally block closes both
        // streams and destroys the process even after the normal return.
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return lines;
                }
                lines.add(line);
            }
        } catch (Exception e) {
            // A read error returns whatever lines were collected so far.
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                bufferedWriter.close();
            } catch (Exception e) {
            }
            process.destroy();
        }
        return lines;
    }
}
