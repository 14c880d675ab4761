package quaveza.giant.com.joroto.iRunningprogram;

import android.content.Intent;

import java.io.InputStream;

import quaveza.giant.com.joroto.iconsoleprogram.ADSelectProgram;

import com.cynovia.cyapi.ADSportData;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

/**
 * The treadmill's program list: the bike's list of the twelve profiles. The one picked becomes
 * ADSportData.ProgramDict, read from assets/irunning_programs.plist (the speed and incline of its
 * 20 segments), before its settings screen opens; ADProgramTrainingActivity runs it.
 */
public class ADProgramSelectionActivity extends ADSelectProgram {

    @Override
    public void startActivity(Intent intent) {
        try (InputStream in = getAssets().open("irunning_programs.plist")) {
            NSArray programs = (NSArray) PropertyListParser.parse(in);
            ADSportData.ProgramDict = (NSDictionary) programs.objectAtIndex(intent.getIntExtra("profile", 0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.startActivity(intent);
    }
}
