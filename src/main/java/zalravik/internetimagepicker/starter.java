/*
 * Android service that brings up the process: its first create builds the shared BA and runs the
 * process globals setup. service_create then opens the SQLite database, rebuilds it when its
 * stored version is below 1, and creates the words table if it is absent. Each start stores the
 * number of rows in words in _wordcount. The platform callbacks reach the service_create,
 * service_start and service_taskremoved subs by name through processBA, and static fields such as
 * _database are shared with other modules.
 */
package zalravik.internetimagepicker;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends android.app.Service{
	/**
	 * Starts this service when a broadcast arrives, passing the received intent along as an extra
	 * so the start handling can reach it.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
		}

	}
    /**
     * Set to the running instance in onCreate.
     */
    static starter mostCurrent;
	/**
	 * Created once per process by the first onCreate; later creates reuse it, so process globals
	 * are set up only once.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {return starter.class;}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _runtimepermissions = null;
public zalravik.internetimagepicker.main _main = null;
public static anywheresoftware.b4a.sql.SQL _database = null;
public static String _databasename = "";
public static String _settingvalue = "";
public static zalravik.internetimagepicker.fileprovider _fileprovider = null;
public zalravik.internetimagepicker.filepicker _filepicker = null;
public zalravik.internetimagepicker.others _others = null;
public zalravik.internetimagepicker.dbutils _dbutils = null;
public static int _wordcount = 0;
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return true;
}
/**
 * Constructs the shared database, permissions and file provider objects that service_create uses;
 * _wordcount stays 0 until service_start counts rows.
 */
public static String  _process_globals() throws Exception{
_runtimepermissions = new anywheresoftware.b4a.objects.RuntimePermissions();
_database = new anywheresoftware.b4a.sql.SQL();
_databasename = main._xorwithpackagekey(new byte[]{},(int) (181658));
_settingvalue = main._xorwithpackagekey(new byte[]{},(int) (928561));
_fileprovider = new zalravik.internetimagepicker.fileprovider();
_wordcount = 0;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
// The file provider is set up before the database is opened.
_fileprovider._initialize(processBA);
// The third argument asks the SQL library to create the file when it does not exist; the call is
// tried a second time if the database is still closed afterwards.
_database.Initialize(mostCurrent._others._getdatabasedir(processBA),_databasename,anywheresoftware.b4a.keywords.Common.True);
if (_database.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_database.Initialize(mostCurrent._others._getdatabasedir(processBA),_databasename,anywheresoftware.b4a.keywords.Common.True);};
// a database below version 1 is deleted and created again
if (mostCurrent._dbutils._getdbversion(processBA,_database)<1) { 
_database.Close();
anywheresoftware.b4a.keywords.Common.File.Delete(mostCurrent._others._getdatabasedir(processBA),_databasename);
_database.Initialize(mostCurrent._others._getdatabasedir(processBA),_databasename,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._dbutils._getdbversion(processBA,_database);
mostCurrent._dbutils._setdbversion(processBA,_database,1);
 };
if (_database.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_database.Initialize(mostCurrent._others._getdatabasedir(processBA),_databasename,anywheresoftware.b4a.keywords.Common.True);};
_m = new anywheresoftware.b4a.objects.collections.Map();
// The words table is created only when it is absent, so existing rows survive each create; it gets
// an integer id column and text columns for time, filename and text.
if (mostCurrent._dbutils._tableexists(processBA,_database,"words")==anywheresoftware.b4a.keywords.Common.False) { 
_m.Initialize();
_m.Put("",mostCurrent._dbutils._db_integer);
_m.Put("time",mostCurrent._dbutils._db_text);
_m.Put("filename",mostCurrent._dbutils._db_text);
_m.Put("text",mostCurrent._dbutils._db_text);
mostCurrent._dbutils._createtable(processBA,_database,"words",_m,"");
 };
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Runs on every start; the single result comes back as a string, so it is parsed and cast, and an
// empty table gives 0.
_wordcount = (int)(Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM words")));
return "";
}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only when no BA exists yet.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "zalravik.internetimagepicker", "zalravik.internetimagepicker.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Calls main's initializeProcessGlobals by reflection so that globals are set up
                // before service_create is raised below; any failure is rethrown and ends the
                // create.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Indexes this class's subs by name so that raiseEvent and handleStart can find
            // service_start and the other subs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.internetimagepicker.starter", processBA, _service, Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
   	public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
   		// When StarterHelper.onStartCommand returns true, it runs the start runnable itself; when
   		// it returns false, the start is queued to wait for layouts, and that queued run raises
   		// service_create again before handling the intent.
   		if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
   			public void run() {
                handleStart(intent);
            }
        }))
			;
   		else {
   			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to recreate the service after it is killed unless a
		// new start intent arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
        
    }
    /**
     * Wraps the intent only when the service_start sub takes a parameter, as the one here does; if
     * no such sub is registered, nothing is raised.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Only logs; no destroy event is raised.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
