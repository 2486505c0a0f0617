/*
 * Static helpers used by the app's other modules: one returns the database folder through dbutils,
 * one builds a colon-separated SHA-1 fingerprint of the app's signing certificate, one writes a
 * bitmap as JPEG, one inserts or updates a map as a table row, and one builds a random UUID
 * string. Record saving writes through the SQL object held in starter's static _database field,
 * using dbutils' insert and update helpers.
 */
package zalravik.internetimagepicker;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

public class others {
    /**
     * Shared instance whose module fields give the static methods their route to dbutils and
     * starter.
     */
    private static others mostCurrent = new others();
public static String cachedText = "";
public anywheresoftware.b4a.keywords.Common __c = null;
public zalravik.internetimagepicker.main _main = null;
public zalravik.internetimagepicker.filepicker _filepicker = null;
public zalravik.internetimagepicker.starter _starter = null;
public zalravik.internetimagepicker.dbutils _dbutils = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");}
public static String _getdatabasedir(anywheresoftware.b4a.BA _ba) throws Exception{
return mostCurrent._dbutils._getdbfolder(_ba);
}
/**
 * Reads the package's signatures from the PackageManager, hashes the bytes of the first one with
 * SHA-1, and formats the hex as pairs joined by colons, so a 20-byte digest gives 40 hex
 * characters, 20 pairs and 59 characters in all.
 */
public static String _getsignaturesha1(anywheresoftware.b4a.BA _ba) throws Exception{
JavaObject _context = null;
JavaObject _pm = null;
Object[] _signatures = null;
JavaObject _s = null;
byte[] _sig = null;
CipherWrapper.MessageDigestWrapper _sha1 = null;
byte[] _sig2 = null;
String _r = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
_context = new JavaObject();
// Prefers the process BA when one is set, falling back to the caller's BA.
_context.InitializeContext(_ba.processBA != null ? _ba.processBA : _ba);
_pm = _context.RunMethodJO("getPackageManager",(Object[]) Common.Null);
// 64 = PackageManager.GET_SIGNATURES
_signatures = (Object[]) _pm.RunMethodJO("getPackageInfo",new Object[]{Common.Application.getPackageName(),64}).GetField("signatures");
_s = new JavaObject();
// Only the first certificate in the array is hashed.
_s = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _signatures[0]);
_sig = (byte[]) _s.RunMethod("toByteArray",(Object[]) Common.Null);
_sha1 = new CipherWrapper.MessageDigestWrapper();
_sig2 = _sha1.GetMessageDigest(_sig,"SHA-1");
_r = new ByteConverter().HexFromBytes(_sig2);
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
// formats the hex digest as colon separated byte pairs
{
final int step = (int) (2);
// For 40 hex characters the limit is 38, so i takes 0, 2, …, 38 and each step copies characters i
// and i+1.
final int limit = (int) (_r.length()-2);
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step)) ) {
_sb.Append(BA.ObjectToString(_r.charAt(_i))).Append(BA.ObjectToString(_r.charAt((int) (_i+1))));
_sb.Append(":");
 }
};
// Drops the colon left after the last pair.
_sb.Remove((int) (_sb.getLength()-1),_sb.getLength());
return _sb.ToString();
}
public static String _process_globals() throws Exception{
// Set once when process globals are set up, from main's key helper.
cachedText = main._xorwithpackagekey(new byte[]{},(int) (367851));
return "";
}
/**
 * Any existing file of that name is deleted first, then the bitmap is written as JPEG at quality
 * 80 to a fresh output stream, which is closed afterwards.
 */
public static String _save_picture_jpg(anywheresoftware.b4a.BA _ba,String _folder,String _name,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _image) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if (anywheresoftware.b4a.keywords.Common.File.Exists(_folder,_name)) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_folder,_name);};
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_folder,_name,anywheresoftware.b4a.keywords.Common.False);
_image.WriteToStream(_out.getObject(),80,android.graphics.Bitmap.CompressFormat.JPEG);
_out.Close();
return "";
}
/**
 * Reads the id and the table name from the map, then removes both so only column values remain;
 * these removals change the caller's map.
 */
public static String _save_record(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
int _id = 0;
anywheresoftware.b4a.objects.collections.Map _where = null;
String _table = "";
anywheresoftware.b4a.objects.collections.List _records = null;
_id = (int)(BA.ObjectToNumber(_m.Get("")));
_table = BA.ObjectToString(_m.Get("table"));
_m.Remove("table");
_m.Remove("");
// a negative id marks a new record
if (_id<0) { 
// insertmaps takes a list of rows, so the single map is wrapped in a one-element list.
_records = new anywheresoftware.b4a.objects.collections.List();
_records.Initialize();
_records.Add(_m.getObject());
mostCurrent._dbutils._insertmaps(_ba,mostCurrent._starter._database,_table,_records);
 }else {
_where = new anywheresoftware.b4a.objects.collections.Map();
_where.Initialize();
_where.Put("",_id);
mostCurrent._dbutils._updaterecord(_ba,mostCurrent._starter._database,_table,_m,_where);
 };
return "";
}
/**
 * Builds groups of 8, 4, 4, 4 and 12 random hex digits joined by dashes, 36 characters in all, and
 * lowercases the result.
 */
public static String _generateuuid(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
int _r = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
for (int _len : new int[] {8,4,4,4,12}) {
if (_sb.getLength()>0) { 
_sb.Append("-");};
for (_i = 1; _i <= _len; _i++) {
// random hex digit as a character code
_r = anywheresoftware.b4a.keywords.Common.Rnd(0,16);
// 0 to 9 become '0' to '9' by adding 48, and 10 to 15 become 'A' to 'F' by adding 55, so 12
// becomes 67, 'C'.
if (_r<10) { 
_r = _r+48;}
else {
_r = _r+55;};
// fixed version and variant characters
if (_sb.getLength()==19) { 
_r = '8';};
if (_sb.getLength()==14) { 
_r = '4';};
_sb.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_r)));
 }
 }
return _sb.ToString().toLowerCase();
}
}
