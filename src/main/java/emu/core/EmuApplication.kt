package emu.core

import app.BaseApplication

/**
 * The emulator's application class; BaseApplication checks the debuggable flag through it.
 */
abstract class EmuApplication : BaseApplication()
