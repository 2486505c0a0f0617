/*
 * Static SQLite helpers over a B4A SQL object: table and column names go into the statement text
 * wrapped by _escapefield, while values are bound as ? arguments in the order they are added.
 * _getdbversion creates a one-row version table the first time it runs, so it has to be called
 * before _setdbversion, whose UPDATE needs that row. _process_globals only sets the two type names
 * callers can pass to _createtable.
 */
package zalravik.internetimagepicker;

import anywheresoftware.b4a.BA;

public class dbutils {
public static String _db_integer = "";
public static String _db_text = "";
public static String _process_globals() throws Exception{
_db_integer = "INTEGER";
_db_text = "TEXT";
return "";
}
public static String _getdbfolder(anywheresoftware.b4a.BA _ba) throws Exception{
// Ignores its BA argument and always names the app's internal files folder.
return anywheresoftware.b4a.objects.streams.File.getDirInternal();
}
public static String _escapefield(String _f) throws Exception{
// Bracketing lets SQLite take names with spaces or keyword names as identifiers: "my col" becomes
// "[my col]".
return "[" + _f + "]";
}
public static boolean _tableexists(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename) throws Exception{
// The table name is bound as an argument; the count comes back as a string, "1" when the table
// exists and "0" when not.
return _sql.ExecQuerySingleResult2("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",new String[]{_tablename}).equals("1");
}
// a new database has version 0: the version table is created with it
public static int _getdbversion(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql) throws Exception{
if (_tableexists(_ba,_sql,"DBVersion")==false) { 
_sql.ExecNonQuery("CREATE TABLE DBVersion (version INTEGER)");
_sql.ExecNonQuery("INSERT INTO DBVersion VALUES (0)");
 };
return (int)(BA.ObjectToNumber(_sql.ExecQuerySingleResult("SELECT version FROM DBVersion")));
}
public static String _setdbversion(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql,int _version) throws Exception{
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
_args.Add(_version);
// No WHERE clause: every row changes, and the version table holds the single row _getdbversion
// inserted.
_sql.ExecNonQuery2("UPDATE DBVersion SET version = ?",_args);
return "";
}
// fields maps each column name to its type; the column named as primarykey becomes the primary key
public static String _createtable(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.Map _fields,String _primarykey) throws Exception{
// Example: fields text → TEXT and id → INTEGER with primary key "id" give "CREATE TABLE IF NOT
// EXISTS [words] ([text] TEXT, [id] INTEGER PRIMARY KEY)", columns in the map's iteration order.
StringBuilder _sb = new StringBuilder();
for (java.util.Map.Entry<Object,Object> _e : _fields.getObject().entrySet()) {
if (_sb.length()>0) { 
_sb.append(", ");};
_sb.append(_escapefield(BA.ObjectToString(_e.getKey()))).append(" ").append(BA.ObjectToString(_e.getValue()));
if (BA.ObjectToString(_e.getKey()).equals(_primarykey)) { 
_sb.append(" PRIMARY KEY");};
 }
// With IF NOT EXISTS an existing table is left as it is, even when its columns differ from fields.
_sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS " + _escapefield(_tablename) + " (" + _sb.toString() + ")");
return "";
}
// each item of listofmaps is a map of column name to value, inserted as one row
public static String _insertmaps(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.List _listofmaps) throws Exception{
for (int _i = 0; _i < _listofmaps.getSize(); _i++) {
// Each map gets its own column list and statement, so rows may name different columns.
@SuppressWarnings("unchecked") java.util.Map<Object,Object> _m = (java.util.Map<Object,Object>) _listofmaps.Get(_i);
StringBuilder _cols = new StringBuilder();
StringBuilder _marks = new StringBuilder();
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
for (java.util.Map.Entry<Object,Object> _e : _m.entrySet()) {
if (_cols.length()>0) { 
_cols.append(", ");
_marks.append(", ");};
_cols.append(_escapefield(BA.ObjectToString(_e.getKey())));
_marks.append("?");
_args.Add(_e.getValue());
 }
// Example: a map text → cat, filename → a.jpg runs "INSERT INTO [words] ([text], [filename])
// VALUES (?, ?)" with the arguments cat and a.jpg.
_sql.ExecNonQuery2("INSERT INTO " + _escapefield(_tablename) + " (" + _cols.toString() + ") VALUES (" + _marks.toString() + ")",_args);
 }
return "";
}
// sets the fields of the rows whose columns equal all the values of where
public static String _updaterecord(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.Map _fields,anywheresoftware.b4a.objects.collections.Map _where) throws Exception{
StringBuilder _set = new StringBuilder();
StringBuilder _cond = new StringBuilder();
// One argument list serves both clauses, set values first and then where values, matching the
// order of the question marks: fields text → lion and where id → 1 run "UPDATE [words] SET [text]
// = ? WHERE [id] = ?" with lion, 1.
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
for (java.util.Map.Entry<Object,Object> _e : _fields.getObject().entrySet()) {
if (_set.length()>0) { 
_set.append(", ");};
_set.append(_escapefield(BA.ObjectToString(_e.getKey()))).append(" = ?");
_args.Add(_e.getValue());
 }
for (java.util.Map.Entry<Object,Object> _e : _where.getObject().entrySet()) {
if (_cond.length()>0) { 
_cond.append(" AND ");};
_cond.append(_escapefield(BA.ObjectToString(_e.getKey()))).append(" = ?");
_args.Add(_e.getValue());
 }
_sql.ExecNonQuery2("UPDATE " + _escapefield(_tablename) + " SET " + _set.toString() + " WHERE " + _cond.toString(),_args);
return "";
}
}
