/*
 * Loads the complete image list from the database server in the background and delivers it to a
 * GetImagesCompleteListener on the UI thread. It follows the same cycle as GetCategoriesTask,
 * GetInfoTask and GetQuestionsTask: show the load dialog, connect, write the image request, read
 * one serialized list, close the socket, and hand the list or null to the listener.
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
 * Es wird die gesamte Bilder-Liste abgerufen
 */
public class GetImagesTask extends AsyncTask<Double, Integer, List<Image>>
{
	private MainActivity mainActivity;
	private GetImagesCompleteListener gicl;
	private ProgressDialog dialog;

	@Override
	protected List<Image> doInBackground(Double... params)
	{
		return doGetImages();
	}

	@SuppressWarnings("unchecked")
	private List<Image> doGetImages()
	{
		// Liste von Bildern
		List<Image> completeList = null;

		Socket mSocket = null;
		int connectionTimeoutSocket = 20000; // 20Sec.

		try
		{
			// Socketverbindung zum Datenbankserver
			mSocket = new Socket("db-server.example", AppStorageOnline.PORT_E_T_TRAINER_SERVER);
			
			mSocket.setSoTimeout(connectionTimeoutSocket);
			// Progress values 3, 6 and 10 mark connected, request sent and response received, but
			// onProgressUpdate is empty, so they have no visible effect.
			publishProgress(3);
			
			// Aktionsindikator "Bilder senden" verpacken und an Server senden
			ActionIndicator ai = new ActionIndicator(5);
			ObjectOutputStream oos = new ObjectOutputStream(mSocket.getOutputStream());
			oos.writeObject(ai);
			publishProgress(6);

			// Auf Serverantwort warten
			try
			{
				Log.e("GetImagesTask", "Waiting for Response");
				ObjectInputStream ois = CheckDatabaseTask.openResponseStream(mSocket.getInputStream());
				completeList = (List<Image>) ois.readObject();
				// If the server sent null, size() throws NullPointerException; the inner catch
				// logs it and null is returned. The same catch also takes ClassNotFoundException
				// and read timeouts.
				Log.d("GetImagesTask", completeList.size() + " x Bilder erhalten");
				publishProgress(10);
			}
			catch (Exception ex)
			{
				Log.e("GetImagesTask", "doGetImages has exception: " + ex.getMessage());
			}		
		}
		catch(UnknownHostException ex)
        {
	        Log.e("GetImagesTask", ex.getMessage());
        }
		catch(IOException ex)
        {
			Log.e("GetImagesTask", ex.getMessage());
        }
		finally
		{
			// Closing the socket here also closes both object streams, so they need no separate
			// close.
			if(mSocket != null)
			{
				try 
				{
					mSocket.close();
					Log.e("GetImagesTask", "Socket geschlossen ..");
				} 
				catch (IOException e) 
				{
					Log.e("GetImagesTask", "Socket nicht zu schließen ..");
				}
			}
		}
		return completeList;
	}

	// Konstruktor
	public GetImagesTask(MainActivity mainActivity, GetImagesCompleteListener gicl)
	{
		this.mainActivity = mainActivity;
		this.gicl = gicl;	
		this.dialog = new ProgressDialog(mainActivity);
	}

	@Override
	protected void onPreExecute()
	{
		// Lade-Dialog anzeigen
		mainActivity.showLoadDialog("Bilder werden aktualisiert...");
	}

	// Bilder-Liste wird bereitgestellt, wenn alle Bilder geladen wurden, sonst null
	@Override
	protected void onPostExecute(List<Image> imgList)
	{	
        // Runs on the UI thread; imgList is null when any step failed, and the load dialog is not
        // dismissed here.
        this.gicl.onGetImagesComplete(imgList);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{ 
	}
	
	public interface GetImagesCompleteListener
	{
		public void onGetImagesComplete(List<Image> imgList);
	}
}
