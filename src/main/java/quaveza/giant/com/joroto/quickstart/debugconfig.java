/*
 * Debug settings screen: one button toggles a global debug flag and saves it, one shares a log
 * file, and one deletes that file after a yes/no prompt. The flag lives in the static
 * ADFunction.debugflag and is mirrored in the private preferences file "GIYU" under "debugflag".
 * onCreate loads the saved value into the static field before any toggle can run, so each toggle
 * flips the persisted state. The share and delete buttons both use the same fixed path,
 * FitHiWaylog.text in the public Downloads folder.
 */
package quaveza.giant.com.joroto.quickstart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import quaveza.giant.com.joroto.R;

import com.cynovia.cyapi.ADFunction;

import java.io.File;

public class debugconfig extends AppCompatActivity {
    SharedPreferences settings;
    Button button25,button26,button27;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("GIYU", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_debugconfig);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("除錯設定");

        button25=(Button)findViewById(R.id.button25);
        button26=(Button)findViewById(R.id.button26);
        button27=(Button)findViewById(R.id.button27);
        // Defaults to false when nothing has been saved, and replaces whatever value the static
        // field held before this screen opened.
        ADFunction.debugflag= settings.getBoolean("debugflag",false);
        if(ADFunction.debugflag)
        {
            button25.setText("開");
        }else
        {
            button25.setText("關");
        }

        button25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag is flipped first and then persisted with commit, which writes
                // synchronously before the label is updated.
                ADFunction.debugflag=!ADFunction.debugflag;
                settings.edit().putBoolean("debugflag",ADFunction.debugflag ).commit();
                if(ADFunction.debugflag)
                {
                    button25.setText("開");
                }else
                {
                    button25.setText("關");
                }

            }
        });
        button27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(debugconfig.this);
                builder.setMessage("是否刪除?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            try{
                                // Deletion happens only on the positive button; the return value
                                // of delete is ignored and any exception is caught silently, so a
                                // missing file gives no feedback.
                                File gpxfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/FitHiWaylog.text");
                                gpxfile.delete();}catch (Exception Ie){}
                            } })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            // The negative button does nothing beyond the dialog's own dismissal.
                            public void onClick(DialogInterface dialog, int id) {
                            } });
                AlertDialog logout_dialog = builder.create();
                logout_dialog.show();
            }
        });

        button26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the share is caught and reported to
                // the user with a short message.
                try{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TITLE, "傳送檔案");
                    // The file is attached as a file-scheme Uri built from the Downloads path, and
                    // createChooser lets the user pick the receiving app.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/FitHiWaylog.text")));
                    debugconfig.this.startActivity(Intent.createChooser(intent, "分享到"));

                                }catch (Exception Ie){
                                    Toast.makeText(debugconfig.this, "分享失敗", Toast.LENGTH_SHORT).show();
                                }

            }
        });
    }
}
