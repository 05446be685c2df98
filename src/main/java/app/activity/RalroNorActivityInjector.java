package app.activity;

import com.welnozo.activity.RalroNorActivity;

/**
 * Implemented by AppComponent.ActivityComponent; the activity's Hilt base casts the component to
 * this type on create.
 */
public interface RalroNorActivityInjector {
    void injectRalroNorActivity(RalroNorActivity ralroNorActivity);
}
