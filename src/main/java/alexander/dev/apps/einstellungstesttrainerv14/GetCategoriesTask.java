/*
 * Fetches the complete category list from the database server on a background thread and passes it
 * to a GetCategoriesCompleteListener on the UI thread. onPreExecute shows the load dialog, and
 * doGetCategories sends one ActionIndicator over a fresh socket and reads one serialized list
 * back. onPostExecute then forwards the result, which is null after any failure.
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
import java.util.List;

/*
 * Es wird die gesamte Kategorien-Liste abgerufen
 */
public class GetCategoriesTask extends AsyncTask<Double, Integer, List<Category>>
{
	private MainActivity mainActivity;
	private GetCategoriesCompleteListener gccl;
	private ProgressDialog dialog;
	
	@Override
	protected List<Category> doInBackground(Double... params)
	{
		return doGetCategories();
	}

	/**
	 * The cast only checks that the response is a List; element types are unchecked, so a wrong
	 * element type fails later, wherever a Category is read from it.
	 */
	@SuppressWarnings("unchecked")
	private List<Category> doGetCategories()
	{
		// Liste von Kategorien
		List<Category> completeList = null;
		
		Socket mSocket = null;
		int connectionTimeoutSocket = 20000; // 20Sec.

		try
		{
			// Socketverbindung zum Datenbankserver
			mSocket = new Socket("db-server.example", AppStorageOnline.PORT_E_T_TRAINER_SERVER);
			// Bounds each blocking read at 20 seconds but not the connect in the constructor
			// above; an expired read throws SocketTimeoutException, which the inner catch logs,
			// leaving the list null.
			mSocket.setSoTimeout(connectionTimeoutSocket);
			publishProgress(3);
			
			// Aktionsindikator "Kategorien senden" verpacken und an Server senden
			ActionIndicator ai = new ActionIndicator(2);
			ObjectOutputStream oos = new ObjectOutputStream(mSocket.getOutputStream());
			oos.writeObject(ai);
			publishProgress(6);

			// Auf Serverantwort warten
			try
			{
				Log.d("GetCategoriesTask", "Waiting for Response");
				ObjectInputStream ois = CheckDatabaseTask.openResponseStream(mSocket.getInputStream());
				completeList = (List<Category>) ois.readObject();
				Log.d("GetCategoriesTask", "Liste mit Kategorien erhalten");
				publishProgress(10);
			}
			catch (Exception ex)
			{
				Log.e("GetCategoriesTask", "doGetCategories has exception: " + ex.getMessage());
	        }		
		}
		catch(UnknownHostException ex)
        {
	        Log.e("GetCategoriesTask", ex.getMessage());
        }
		catch(IOException ex)
        {
			Log.e("GetCategoriesTask", ex.getMessage());
        }
		finally
		{
			// Runs on every path once the socket exists; closing the socket also closes the object
			// streams opened on it.
			if(mSocket != null)
			{
				try 
				{
					mSocket.close();
					Log.e("GetCategoriesTask", "Socket geschlossen ..");
				} 
				catch (IOException e) 
				{
					Log.e("GetCategoriesTask", "Socket nicht zu schließen ..");
				}
			}
		}
		return completeList;
	}
	
	// Konstruktor
	public GetCategoriesTask(MainActivity mainActivity, GetCategoriesCompleteListener gccl)
	{
		this.mainActivity = mainActivity;
		this.gccl = gccl;	
		this.dialog = new ProgressDialog(mainActivity);
	}

	@Override
	protected void onPreExecute()
	{
		// Lade-Dialog anzeigen
		mainActivity.showLoadDialog("Kategorien werden aktualisiert...");
	}

	// Kategorien-Liste wird bereitgestellt, wenn alle Kategorien geladen wurden, sonst null
	@Override
	protected void onPostExecute(List<Category> catList)
	{	
        // Called on the UI thread with null after any failure; unlike GetInfoTask, no
        // dismissLoadDialog call is made here.
        this.gccl.onGetCategoriesComplete(catList);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{ 
	}
	
	public interface GetCategoriesCompleteListener
	{
		public void onGetCategoriesComplete(List<Category> catList);
	}
}
