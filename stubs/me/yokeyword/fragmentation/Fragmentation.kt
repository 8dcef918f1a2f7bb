// Stand-in for Fragmentation (me.yokeyword.fragmentation): the global setup the app installs.
// It has nothing to configure here; the fragment stack lives in SupportActivity/SupportFragment.
package me.yokeyword.fragmentation

class Fragmentation private constructor() {
    class FragmentationBuilder {
        fun install(): Fragmentation = INSTANCE
    }

    companion object {
        private val INSTANCE = Fragmentation()

        @JvmStatic
        fun builder() = FragmentationBuilder()
    }
}
