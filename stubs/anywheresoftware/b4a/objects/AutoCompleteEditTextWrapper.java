// Stand-in for the B4A runtime's AutoCompleteEditTextWrapper.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class AutoCompleteEditTextWrapper extends TextViewWrapper<AutoCompleteTextView> {
    protected AutoCompleteTextView newView(Context context) {
        return new AutoCompleteTextView(context);
    }
}
