package app.prinonex.di.activity;

import game.nes.emulator.prinonex.activity.PrinonexMainActivity;

/**
 * Implemented by AppComponent.ActivityComponent; the activity's Hilt base casts the component to
 * this type on create.
 */
public interface PrinonexMainActivityInjector {
    void injectPrinonexMainActivity(PrinonexMainActivity prinonexMainActivity);
}
