package com.welnozo.activity

class ComplianceRalroNorActivity : RalroNorActivity() {


    /**
     * Turns scanning off. Everything else is inherited.
     */
    override fun isScanEnabled(): Boolean {
        return false
    }
}
