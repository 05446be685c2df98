package app.activity;

import com.welnozo.activity.MainActivity;

/**
 * Implemented by AppComponent.ActivityComponent; the activity's Hilt base casts the component to
 * this type on create.
 */
public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
