/*
 * Returns an image by name. If a file with exactly that name sits in the root of external storage,
 * it is decoded from there. Otherwise a background download starts, decodes the bitmap and saves
 * it under the last segment of its URL. getURLSImage runs the lookup and delegates to
 * getBitmapFromSDCard and getBitmapFromURL. The fields keep state across calls: isimage holds the
 * last lookup result and bmpi the last bitmap a download delivered.
 */
package quaveza.giant.com.joroto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.issc.Bluebit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheImage {
    /**
     * Set by the directory scan in getURLSImage. Being a field, it keeps its value between calls.
     */
    boolean isimage = false;
    Bitmap bmpi = null;

    /**
     * Decodes storage root + "/" + name. It returns null when decoding fails or an exception is
     * caught, after logging it and passing it to Bluebit.writeToFile.
     */
    private static Bitmap getBitmapFromSDCard(String UrlName) {
        Bitmap map = null;
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            map = BitmapFactory.decodeFile(path + "/" + UrlName);
        } catch (Exception ec) {
            ec.printStackTrace();
            Bluebit.writeToFile(ec.toString(), null);
        }
        return map;
    }

    private Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            Log.e("abc", "RT" + src);
            // Splits on "/" so the last piece becomes the saved file name; for example,
            // "x/y/a.png" gives "a.png".
            String[] S_src = src.split("/");

            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input); // Download Image from URL
            // An undecodable stream returns null before any file is written; the finally block
            // still closes the stream and connection.
            if (bitmap == null) {
                return null;
            }
            String path = Environment.getExternalStorageDirectory().toString();
            Log.e("abc", "RT" + path);
            File file = new File(path, S_src[S_src.length - 1]);
            Log.e("abc", "RT" + S_src[S_src.length-1]);
            Log.e("abc", "RT" + file.getName().toString());
            FileOutputStream out = new FileOutputStream(file);
            // Saved as PNG under the URL's last segment whatever the source format. getURLSImage
            // finds it later only if namestr equals that segment.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("abc", "RT" + e.toString());
            Bluebit.writeToFile(e.toString(), null);
            // Any IOException, including a failed file write after a good download, drops the
            // bitmap, so null is returned.
            bitmap = null;
        } finally {
            // Runs on every exit, including the early return, so the stream and connection are
            // always released.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    public Bitmap getURLSImage(final String namestr, final String urlstr) {
        Bitmap bmp = null;

        // ================查詢檔案是否已存在================
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path);
        File[] FilesInDir = file.listFiles();
        // Exact name match. isimage becomes true and the loop stops on a hit; each miss sets it
        // false. If the listing is empty, the loop leaves the previous value.
        for (File f : FilesInDir) {
            if (f.getName().equals(namestr)) {
                isimage = true;
                Log.e("abcU", "" + f.getName());
                break;
            } else {
                isimage = false;
            }
        }

//             =================讀取之前已存取的圖================
        if (isimage) {
            Log.e("abc", "yes");
            // Reads the cached copy synchronously, so this branch returns the decoded bitmap, or
            // null if decoding failed.
            bmp = getBitmapFromSDCard(namestr);

        } else {
            Log.e("abc", "no");
            // An empty name skips the download entirely and returns null.
            if (!namestr.equals("")) {
                // =============讀取未存取的圖================
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        // Runs off the main thread. The argument passed to execute is ignored; the
                        // download uses the captured urlstr.
                        Log.e("abc", "NO001");
                        String urlStr = urlstr;
                        Bitmap bmp = getBitmapFromURL(urlStr);
                        return bmp;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // Runs on the main thread after the download and stores the result,
                        // possibly null, in bmpi for later calls to pick up.
                        bmpi = result;
                        super.onPostExecute(result);
                    }
                }.execute("圖片連結網址路徑");
                // Takes bmpi's current value, which is the result of an earlier finished download
                // or null. This task's bitmap only lands in bmpi when onPostExecute runs.
                bmp=bmpi;
            }
        }
        return bmp;
    }


}
