package app.activity;

import com.welnozo.activity.FlashRalroNorActivity;

/**
 * Implemented by AppComponent.ActivityComponent; the activity's Hilt base casts the component to
 * this type on create.
 */
public interface FlashRalroNorActivityInjector {
    void injectFlashRalroNorActivity(FlashRalroNorActivity flashRalroNorActivity);
}
