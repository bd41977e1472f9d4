/*
 * Retrieves every question from the database server in the background and gives the list to a
 * GetQuestionsCompleteListener on the UI thread. The task shows the load dialog, opens a socket,
 * writes the question request, reads back one serialized list of Question objects and closes the
 * socket. Any error is only logged, and the listener then gets null.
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
 * Es wird die gesamte Fragen-Liste abgerufen
 */
public class GetQuestionsTask extends AsyncTask<Double, Integer, List<Question>>
{
	private MainActivity mainActivity;
	private GetQuestionsCompleteListener gqcl;
	private ProgressDialog dialog;
	
	/**
	 * The Double arguments passed to execute are ignored; the request sent is fixed.
	 */
	@Override
	protected List<Question> doInBackground(Double... params)
	{
		return doGetQuestions();
	}

	@SuppressWarnings("unchecked")
	private List<Question> doGetQuestions()
	{
		// Liste von Fragen
		List<Question> completeList = null;
		
		Socket mSocket = null;
		int connectionTimeoutSocket = 20000; // 20Sec.

		try
		{
			// Socketverbindung zum Datenbankserver
			mSocket = new Socket("db-server.example", AppStorageOnline.PORT_E_T_TRAINER_SERVER);
			// Each read on the socket may block at most 20 seconds before SocketTimeoutException,
			// which the inner catch turns into a null result.
			mSocket.setSoTimeout(connectionTimeoutSocket);
			publishProgress(3);
			
			// Aktionsindikator "Fragen senden" verpacken und an Server senden
			ActionIndicator ai = new ActionIndicator(3);
			ObjectOutputStream oos = new ObjectOutputStream(mSocket.getOutputStream());
			oos.writeObject(ai);
			publishProgress(6);

			// Auf Serverantwort warten
			try
			{
				Log.e("GetQuestionsTask", "Waiting for Response");
				ObjectInputStream ois = CheckDatabaseTask.openResponseStream(mSocket.getInputStream());
				// Question objects deserialize only when the local Question class is compatible
				// with the sender's; a mismatch throws InvalidClassException, which the catch
				// below logs.
				completeList = (List<Question>) ois.readObject();
				// Calling size() on a null response throws NullPointerException, caught below, so
				// null is returned.
				Log.d("GetQuestionsTask", "Liste mit Fragen erhalten, Größe: " + completeList.size());
				publishProgress(10);
			}
			catch (Exception ex)
			{
				Log.e("GetQuestionsTask", "doGetQuestions has exception: " + ex.getMessage());
			}		
		}
		catch(UnknownHostException ex)
        {
	        Log.e("GetQuestionsTask", ex.getMessage());
        }
		catch(IOException ex)
        {
			Log.e("GetQuestionsTask", ex.getMessage());
        }
		finally
		{
			if(mSocket != null)
			{
				try 
				{
					mSocket.close();
					Log.e("GetQuestionsTask", "Socket geschlossen ..");
				} 
				catch (IOException ex) 
				{
					Log.e("GetQuestionsTask", "Socket nicht zu schließen ..");
				}
			}
		}
		return completeList;
	}

	// Konstruktor
	public GetQuestionsTask(MainActivity mainActivity, GetQuestionsCompleteListener gqcl)
	{
		this.mainActivity = mainActivity;
		this.gqcl = gqcl;	
		this.dialog = new ProgressDialog(mainActivity);
	}

	@Override
	protected void onPreExecute()
	{
		// Lade-Dialog anzeigen
		mainActivity.showLoadDialog("Fragen werden aktualisiert...");
	}

	// Fragen-Liste wird bereitgestellt, wenn alle Fragen geladen wurden, sonst null
	@Override
	protected void onPostExecute(List<Question> questList)
	{	
        // Runs on the UI thread; the load dialog shown in onPreExecute is not closed here.
        this.gqcl.onGetQuestionsComplete(questList);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{ 
	}
	
	public interface GetQuestionsCompleteListener
	{
		public void onGetQuestionsComplete(List<Question> questList);
	}
}
