// Stand-in of Paper's Server: events, recipes and shapeless crafting.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final List<ShapelessRecipe> recipes = new ArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public boolean addRecipe(ShapelessRecipe recipe) {
        return recipes.add(recipe);
    }

    public ItemStack craftItem(List<Material> ingredients) {
        for (ShapelessRecipe recipe : recipes) {
            // Order counts here, though Paper's shapeless recipes ignore ingredient order.
            if (recipe.getIngredientList().equals(ingredients)) {
                return recipe.getResult();
            }
        }
        return null;
    }
}
