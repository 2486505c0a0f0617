/*
 * Makes a folder named shared in the app's internal files directory and keeps its path in
 * _imagedir, so _initialize has to run before AttachFileToIntent, which resolves file names
 * against that folder.
 */
package zalravik.internetimagepicker;

import android.content.Intent;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

import androidx.core.content.FileProvider;

/**
 * Keeps the pictures in a folder of the app and shares them with other apps by content URIs of the
 * manifest's provider.
 */
public class fileprovider extends B4AClass.ImplB4AClass {
    public String _imagedir = "";

    public String _initialize(BA ba) throws Exception {
        this.ba = ba;
        _imagedir = new java.io.File(File.getDirInternal(), "shared").toString();
        File.MakeDir(File.getDirInternal(), "shared");
        return "";
    }

    /** Puts the content URI of the picture fileName on the intent, readable by the app that receives it. */
    public void AttachFileToIntent(IntentWrapper intent, String fileName) {
        intent.getObject().setData(FileProvider.getUriForFile(BA.applicationContext, BA.packageName + ".provider",
                new java.io.File(_imagedir, fileName)));
        // The grant lets the app that receives the intent open the URI without its own permission
        // to the file.
        intent.getObject().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
