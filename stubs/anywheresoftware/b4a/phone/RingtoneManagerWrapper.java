// Stand-in for the Basic4Android phone library's RingtoneManager wrapper.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import anywheresoftware.b4a.BA;

public class RingtoneManagerWrapper {
    /** The uri of the default sound of that type (4: alarm). */
    public String GetDefault(int type) {
        return RingtoneManager.getDefaultUri(type).toString();
    }

    /** Shows the system picker; eventname_pickerresult(success, uri) follows when it returns. */
    public void ShowRingtonePicker(final BA ba, String eventName, int type, boolean includeSilence, String chosen) {
        final String event = eventName + "_pickerresult";
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, includeSilence);
        if (chosen.length() > 0) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(chosen));
        }
        BA.startActivityForResult(intent, new BA.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                Uri uri = data == null ? null : (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                boolean success = resultCode == Activity.RESULT_OK && uri != null;
                ba.raiseEvent(RingtoneManagerWrapper.this, event, success, success ? uri.toString() : "");
            }
        });
    }
}
