/*
 * Downloads one file from the backend on a background thread and reports the outcome to a
 * DownloadListener. The constructor fixes the kind of file. doInBackground picks the target
 * folder, the local filename and the server path from the matching data object, streams the URL
 * into the file and returns a Boolean. onPostExecute casts the stored item back to that kind and
 * passes its id to onSuccess or onError. onDownloadStarted fires first on the UI thread, and
 * targets that would resolve outside their folder are rejected before any connection opens.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.model.InvoiceDataObject;
import de.zaltano.synchron.model.SalaryReportDataObject;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.model.SvReportDataObject;
import de.zaltano.synchron.model.VoicemailDataObject;
import de.zaltano.synchron.webservice.ServerConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask {
    /**
     * Holds the object from params[0] so that onPostExecute can read its id after the background
     * work.
     */
    public Object item;
    // kind of file: 0 voicemail, 1 dispophoto, 2 SV report, 3 salary report, 4 invoice, 5 salary report photo
    public int type;
    public DownloadListener listener;
    public Context context;

    /**
     * The caller must pass a data object of the class matching type as the first execute argument,
     * or the cast in doInBackground fails.
     */
    public DownloadTask(int type, DownloadListener listener, Context context) {
        super();
        this.type = type;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the listener hears about the start
        // before any network access.
        listener.onDownloadStarted();
    }

    @Override
    public Object doInBackground(Object[] params) {
        File file = null;
        String strPath = "";
        String baseFolder = "";

        // Only the first parameter is used; any further ones are ignored.
        item = params[0];

        if (type == 1) {
            DispophotoDataObject dispophoto = (DispophotoDataObject) params[0];
            // Dispophotos and report photos go into their own subfolders of the app's external
            // files area, created with mkdirs if missing.
            String folder = context.getExternalFilesDir(null) + File.separator + "dispophotos" + File.separator;
            new File(folder).mkdirs();
            baseFolder = folder;
            strPath = folder + dispophoto.getFilename();
            file = new File(strPath);
            // strPath is reused: it first held the local path and now holds the URL, built as the
            // backend base, a slash and the server-side path.
            strPath = ServerConstants.backendURL() + "/" + dispophoto.getDownloadPath();
        }
        else if (type == 5) {
            SalaryReportPhotoDataObject reportPhoto = (SalaryReportPhotoDataObject) params[0];
            String folder = context.getExternalFilesDir(null) + File.separator + "reportphotos" + File.separator;
            new File(folder).mkdirs();
            baseFolder = folder;
            strPath = folder + reportPhoto.getFilename();
            file = new File(strPath);
            strPath = ServerConstants.backendURL() + "/" + reportPhoto.getDownloadPath();
        }
        else if (type == 0) {
            VoicemailDataObject voicemail = (VoicemailDataObject) params[0];
            // Voicemails, SV reports and invoices are written straight into the external files
            // root, with no subfolder.
            baseFolder = context.getExternalFilesDir(null) + File.separator;
            strPath = baseFolder + voicemail.getFilename();
            file = new File(strPath);
            strPath = ServerConstants.backendURL() + "/" + voicemail.getDownloadPath();
        }
        else if (type == 2) {
            SvReportDataObject svReport = (SvReportDataObject) params[0];
            baseFolder = context.getExternalFilesDir(null) + File.separator;
            strPath = baseFolder + svReport.getSvPdf();
            file = new File(strPath);
            strPath = ServerConstants.backendURL() + "/" + svReport.getSvDownloadPath();
        }
        else if (type == 3) {
            SalaryReportDataObject srObj = (SalaryReportDataObject) params[0];
            // Salary report PDFs are the only type written to internal storage, under report_pdf.
            String folder = context.getFilesDir() + File.separator + "report_pdf" + File.separator;
            new File(folder).mkdirs();
            baseFolder = folder;
            strPath = folder + srObj.getSesamPdf();
            file = new File(strPath);
            strPath = ServerConstants.backendURL() + "/" + srObj.getSesamDownloadPath();
        }
        else if(type==4) {
            InvoiceDataObject item = (InvoiceDataObject) params[0];
            baseFolder = context.getExternalFilesDir(null) + File.separator;
            strPath = baseFolder + item.getPdfFilename();
            file = new File(strPath);
            // An existing invoice PDF is deleted before the download, but only when its path lies
            // inside the base folder.
            if (file.exists() && isInside(file, baseFolder)) {
                file.delete();
            }
            strPath = ServerConstants.backendURL() + "/" + item.getDownloadURL();
        }
        try {
            // Rejects names that escape the folder; a filename of "../x.pdf" canonicalizes one
            // level up, and the IOException is caught below so the task returns false. For a type
            // outside 0 to 5, strPath stays empty, so new URL throws and the result is also false.
            if (file != null && !isInside(file, baseFolder)) {
                throw new IOException("invalid file name");
            }
            URL myURL = new URL(strPath);
            URLConnection connection = myURL.openConnection();
            InputStream in = connection.getInputStream();
            BufferedInputStream bin = new BufferedInputStream(in);
            try {
                // Opens the local file for writing; an existing file of that name is overwritten.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read reports end of stream.
                    while ((len = in.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }

                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } finally {
                // Closing the buffered wrapper also closes the connection's underlying input
                // stream.
                bin.close();
            }

        }
        catch (Exception e) {
            Log.e("DownloadHelper", "error downloading");
            e.printStackTrace();
            // Every failure, whether network, file or path check, is reduced to false; the details
            // go only to the log.
            return false;
        }
        return true;
    }

    private static boolean isInside(File file, String folder) {
        try {
            // Canonical paths resolve ".", ".." and symbolic links on both sides before they are
            // compared.
            String base = new File(folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops a sibling such as "dispophotosX" from counting as
                // inside "dispophotos".
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // result is the Boolean from doInBackground, and each type and result pair matches exactly
        // one branch below. For a type outside 0 to 5, no listener method is called.
        Boolean res = (Boolean) result;
        if (res == true && type == 1) {
            DispophotoDataObject item = (DispophotoDataObject) this.item;
            listener.onSuccess(type, item.getDispophotoId());

            return;
        }
        if(res==false && type==1){
            DispophotoDataObject item = (DispophotoDataObject) this.item;
            listener.onError(type,item.getDispophotoId());
            return;
        }
        if (res == true && type == 5) {
            SalaryReportPhotoDataObject item = (SalaryReportPhotoDataObject) this.item;
            listener.onSuccess(type, item.getSalaryReportPhotoId());
            return;
        }
        if(res==false && type==5){
            SalaryReportPhotoDataObject item = (SalaryReportPhotoDataObject) this.item;
            listener.onError(type,item.getSalaryReportPhotoId());
            return;
        }
        if (res == true && type == 0) {
            VoicemailDataObject item = (VoicemailDataObject) this.item;
            listener.onSuccess(type, item.getVoicemailId());
            return;
        }
        if(res==false && type==0){
            VoicemailDataObject item = (VoicemailDataObject) this.item;
            listener.onError(type,item.getVoicemailId());
            return;
        }
        if (res == true && type == 2) {
            SvReportDataObject item = (SvReportDataObject) this.item;
            listener.onSuccess(type, item.getSvReportId());
            return;
        }
        if(res==false && type==2){
            SvReportDataObject item = (SvReportDataObject) this.item;
            listener.onError(type,item.getSvReportId());
            return;
        }
        if (res == true && type == 3) {
            SalaryReportDataObject item = (SalaryReportDataObject) this.item;
            listener.onSuccess(type, item.getSalaryReportId());
            return;
        }
        if(res==false && type==3){
            SalaryReportDataObject item = (SalaryReportDataObject) this.item;
            listener.onError(type,item.getSalaryReportId());
            return;
        }
        if(res==true && type==4) {
            InvoiceDataObject item=(InvoiceDataObject) this.item;
            listener.onSuccess(type,item.getInvoiceId());
            return;
        }
        if(res==false && type==4){
            InvoiceDataObject item=(InvoiceDataObject) this.item;
            listener.onError(type,item.getInvoiceId());
            return;
        }
    }


    /**
     * Every callback receives the type code; onSuccess and onError also receive the id of the item
     * the download was for.
     */
    public interface DownloadListener {
        void onSuccess(int type, int id);

        void onError(int type, int id);

        void onDownloadStarted();
    }

}
