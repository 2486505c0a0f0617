// Stand-in for the B4A runtime's File: files by folder and name; "ContentDir" reads content URIs.
package anywheresoftware.b4a.objects.streams;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
    public static final String ContentDir = "ContentDir";

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static boolean Exists(String dir, String name) {
        return new java.io.File(dir, name).exists();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public static boolean IsDirectory(String dir, String name) {
        return new java.io.File(dir, name).isDirectory();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static InputStream OpenInput(String dir, String name) throws Exception {
        return dir.equals(ContentDir) ? BA.applicationContext.getContentResolver().openInputStream(Uri.parse(name))
                : new FileInputStream(new java.io.File(dir, name));
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws Exception {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, name), append));
        return out;
    }

    /** Lists the folder's names and raises complete(success, list) later; the returned object is the sender. */
    public static Object ListFilesAsync(BA ba, String dir) {
        Object sender = new Object();
        String[] names = new java.io.File(dir).list();
        List list = new List();
        list.Initialize();
        if (names != null) list.getObject().addAll(Arrays.asList(names));
        BA.handler.post(() -> ba.raiseEvent(sender, "complete", names != null, list));
        return sender;
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws Exception {
            getObject().close();
        }
    }
}
