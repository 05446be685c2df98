package widget

import androidx.fragment.app.Fragment

class PageBean(
    val idTitle:Int,
    val fragmentClass:Class<out Fragment>,
    val name:String,
    var enabled:Boolean = true,
) {

    var iconRes = 0
    /**
     * Any failure, such as a missing public no-arg constructor, is printed and an empty Fragment
     * is returned instead.
     */
    fun createFragment():Fragment{
        val fragment:Fragment
        try {
         fragment = fragmentClass.newInstance()
        }catch (tr:Throwable){
            tr.printStackTrace()
            return Fragment()
        }

        return fragment
    }

    /**
     * iconRes is excluded. enabled is mutable yet included here and in hashCode, so changing it
     * alters the hash of a bean already stored in a set.
     */
    override fun equals(other: Any?):Boolean{
        if(this===other) return true
        if(other !is PageBean) return false

        if(idTitle != other.idTitle) return false
        if(fragmentClass != other.fragmentClass) return false
        if(name != other.name) return false
        if(enabled != other.enabled) return false
        return true
    }

    override fun hashCode():Int{
        var result = idTitle
        result = 31 * result + fragmentClass.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if(enabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PageBean(idTitle=$idTitle, clsFg=$fragmentClass, name=$name, enable=$enabled)"
    }
}
