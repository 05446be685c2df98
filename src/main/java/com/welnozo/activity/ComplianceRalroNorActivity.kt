package com.welnozo.activity

class ComplianceRalroNorActivity : RalroNorActivity() {


    /**
     * Leaves the built-in ROMs out of the scan. Everything else is inherited.
     */
    override fun containsBuiltinRoms(): Boolean {
        return false
    }
}
