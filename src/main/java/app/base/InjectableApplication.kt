package app.base

import emu.core.EmuApplication

/**
 * Base of the application whose Hilt component PrinoNexBaseApp holds.
 */
abstract class InjectableApplication : EmuApplication()
