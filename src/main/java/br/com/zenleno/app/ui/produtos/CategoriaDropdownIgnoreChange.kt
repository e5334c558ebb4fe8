/*
 * No-op change handler, so edits to the category field are discarded.
 */
package br.com.zenleno.app.ui.produtos

object CategoriaDropdownIgnoreChange : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
