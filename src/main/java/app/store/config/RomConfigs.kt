/*
 * Holds two fixed lists of bundled NES ROM entries, each a RomConfigBean built from a file name, a
 * display title, a hex number and, in the second list, an extra label. The lookup by file name
 * searches only the first list.
 */
package app.store.config

import nostalgia.framework.bean.RomConfigBean

class RomConfigs {

    /**
     * Some titles repeat (two entries show "super mario bros 2"), but every file name here is
     * distinct, so a lookup by file name matches at most one entry.
     */
    val builtinRoms = listOf(
        RomConfigBean("super_mario_bros_1985.nes", "super mario bros 1985", 0xa010),
        RomConfigBean("contra_1988.nes", "Contra", 0x20010),
        RomConfigBean("super_mario_bros_2.nes", "super mario bros 2", 0x12010),
        RomConfigBean("super_mario_bros_enhanced.nes", "super mario bros - enhanced", 0xa210),
        RomConfigBean("mario_bros.nes", "mario bros", 0xa010),
        RomConfigBean("super_mario_worlds.nes", "super mario worlds", 0xc0010),
        RomConfigBean("dr.mario.nes", "dr.mario", 0x10010),
        RomConfigBean("m.c.mario.nes", "m.c.mario", 0x40010),
        RomConfigBean("mario_is_missing.nes", "mario is missing", 0x40010),
        RomConfigBean("mario16_1996.nes", "mario16", 0x40010),
        RomConfigBean("super_mario_bros2_1988.nes", "super mario bros 2", 0x40010),
        RomConfigBean("super_mario_bros_3_fox.nes", "super mario bros 3 - fox", 0x60010),
        RomConfigBean("super_mario_bros_3_tm.nes", "super mario bros 3", 0x60010),
        RomConfigBean("超级马里奥3.nes", "超级马里奥3", 0x60010),
        RomConfigBean("超级马里奥兄弟3.nes", "超级马里奥兄弟3", 0x60010),
        RomConfigBean("super_mario_bros_water.nes", "super mario bros - water", 0xa010),
        RomConfigBean("馬里奧1.nes", "馬里奧1", 0xa010))


    /**
     * These entries take a fourth argument, and findRomByFileName never searches this list, so
     * their file names give null from it.
     */
    val invincibleRoms = listOf(
        RomConfigBean(
            "super_mario_bros_1985_Invincible.nes",
            "Invincible Version: super mario bros 1985",
            0xa010,
            "Invincible Version"
        ),
        RomConfigBean(
            "super_mario_bros_1985_Infinite_Life.nes",
            "Infinite Life Version: super mario bros 1985",
            0xa010,
            "Infinite Life"
        ),
        RomConfigBean(
            "super_mario_bros_1985_Stealth.nes",
            "Stealth Version: super mario bros 1985",
            0xa010,
            "Stealth Version"
        ),
        RomConfigBean(
            "super_mario_USA_Infinite_Blood.nes",
            "Infinite Blood Version: super mario USA)",
            0x40010,
            "Infinite Blood Version"
        )
    )

    fun findRomByFileName(fileName: String?): RomConfigBean? {
        // Both null and "" return null before any comparison is made.
        if (fileName.isNullOrEmpty()) {
            return null
        }
        // The match is exact and case-sensitive: "contra_1988.nes" finds the Contra entry, while
        // "Contra_1988.nes" gives null.
        return builtinRoms.firstOrNull { rom ->
            rom.fileName == fileName
        }
    }
}
