/*
 * Asks the database server for its DatabaseInfo in the background and returns it to a
 * GetInfoCompleteListener on the UI thread. The socket cycle matches the list-fetching tasks:
 * connect, write the info request, read one object, close. Failures are logged and yield null, and
 * unlike those tasks, onPostExecute also dismisses the load dialog shown in onPreExecute.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class GetInfoTask extends AsyncTask<Double, Integer, DatabaseInfo>
{	
	private MainActivity mainActivity;
	private GetInfoCompleteListener gicl;
	private ProgressDialog dialog;
	
	@Override
	protected DatabaseInfo doInBackground(Double... params)
	{
		return doGetInfo();
	}

	private DatabaseInfo doGetInfo()
	{
		// Datenbank-Info
		DatabaseInfo dbInfo = null;
		
		Socket mSocket = null;
		int connectionTimeoutSocket = 20000; // 20Sec.
		
		try
		{
			// Socketverbindung zum Datenbankserver
			mSocket = new Socket("db-server.example", AppStorageOnline.PORT_E_T_TRAINER_SERVER);
			// Limits reads only; the connect done by the constructor above is not bounded by this
			// value.
			mSocket.setSoTimeout(connectionTimeoutSocket);
			publishProgress(3);
			
			// Aktionsindikator "Datenbank-Info senden" verpacken und an Server senden
			ActionIndicator ai = new ActionIndicator(4);
			ObjectOutputStream oos = new ObjectOutputStream(mSocket.getOutputStream());
			oos.writeObject(ai);
			publishProgress(6);

			// Auf Serverantwort warten
			try
			{
				Log.e("GetInfoTask", "Waiting for Response");
				ObjectInputStream ois = CheckDatabaseTask.openResponseStream(mSocket.getInputStream());
				// A plain class cast, so no unchecked warning arises; a response of another type
				// throws ClassCastException, caught below, and dbInfo stays null.
				dbInfo = (DatabaseInfo) ois.readObject();
				// A null response makes getDbVersion() throw NullPointerException, which the catch
				// below logs; dbInfo is null either way.
				Log.e("GetInfoTask", "Datenbank-Info erhalten, Datenbank-Version: " + dbInfo.getDbVersion());
				publishProgress(10);
			}
			catch (Exception ex)
			{
				Log.e("GetInfoTask", "doGetInfo has exception: " + ex.getMessage());
			}		
		}
		catch(UnknownHostException ex)
        {
	        Log.e("GetInfoTask", ex.getMessage());
        }
		catch(IOException ex)
        {
			Log.e("GetInfoTask", ex.getMessage());
        }
		finally
		{
			if(mSocket != null)
			{
				try 
				{
					mSocket.close();
					Log.e("GetInfoTask", "Socket geschlossen ..");
				} 
				catch (IOException ex) 
				{
					Log.e("GetInfoTask", "Socket nicht zu schließen ..");
				}
			}
		}
		return dbInfo;
	}
	
	// Konstruktor
	public GetInfoTask(MainActivity mainActivity, GetInfoCompleteListener gicl)
	{
		this.mainActivity = mainActivity;
		this.gicl = gicl;	
		this.dialog = new ProgressDialog(mainActivity);
	}

	@Override
	protected void onPreExecute()
	{
		// Lade-Dialog anzeigen
		mainActivity.showLoadDialog("Datenbank wird aktualisiert...");
	}

	// Dbinfo wird an den Listener übergeben, wenn alle Infos geladen wurden, sonst null
	@Override
	protected void onPostExecute(DatabaseInfo dbInfo)
	{	
		// The listener runs before the dialog is dismissed, so it is called while the dialog is
		// still showing; dbInfo is null after any failure.
		this.gicl.onGetInfoComplete(dbInfo);
		
		// Lade-Dialog verbergen
		mainActivity.dismissLoadDialog();
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{ 
	}
	
	public interface GetInfoCompleteListener
	{
		public void onGetInfoComplete(DatabaseInfo dbInfo);
	}
}
