package app.activity;

import com.welnozo.activity.DLActivity;

/**
 * Implemented by AppComponent.ActivityComponent; the activity's Hilt base casts the component to
 * this type on create.
 */
public interface DLActivityInjector {
    void injectDLActivity(DLActivity dlActivity);
}
