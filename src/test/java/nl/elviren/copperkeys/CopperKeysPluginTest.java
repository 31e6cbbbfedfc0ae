/*
 * Drives the plug-in through the console host, which takes text lines such as "join", "place",
 * "use", "break", "give", "craft", "hold", "inv" and "alice /keyname ..." and prints what players
 * are told and whether events went through or were cancelled. Each test checks that printed
 * output, the plug-in's lock store, or the locks.yml file saved under a fresh temporary folder.
 */
package nl.elviren.copperkeys;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleHost;

class CopperKeysPluginTest {
    /**
     * The lower half of the oak door placed in start(); the upper half is at y 65.
     */
    private static final BlockKey DOOR = new BlockKey("world", 0, 64, 0);
    @TempDir
    File root;
    /**
     * Shared with every host a test makes; run() clears it so each check sees only its own lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleHost host;
    private CopperKeysPlugin plugin;
    private KeyItems keys;
    private Inventory alice;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        host = new ConsoleHost(root, new PrintStream(output, true));
        plugin = (CopperKeysPlugin) host.plugin();
        keys = plugin.keyItems();
        // Every test starts with two players and a two-block oak door at x 0, z 0.
        run("join alice", "join bob", "place OAK_DOOR 0 64 0", "place OAK_DOOR 0 65 0");
        // Alice's own inventory object, so slots set through it are what the plug-in reads.
        alice = host.player("alice").getInventory();
    }

    /**
     * Returns only the output printed while these lines ran.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            host.run(line);
        }
        return output.toString();
    }

    /**
     * Puts blankKeys blank keys in alice's slot 0, her held slot by default, right-clicks the
     * lower door half, checks the click was cancelled and returns the new record.
     */
    private LockRecord lockDoor(int blankKeys) {
        ItemStack stack = keys.createBlankKey();
        stack.setAmount(blankKeys);
        alice.setItem(0, stack);
        assertTrue(run("use alice 0 64 0").contains("use cancelled"));
        return plugin.lockStore().get(DOOR);
    }

    /** A shulker box holding a bundle holding the key. */
    private static ItemStack nested(ItemStack key) {
        ItemStack bundle = new ItemStack(Material.BUNDLE);
        BundleMeta bundleMeta = (BundleMeta) bundle.getItemMeta();
        bundleMeta.setItems(List.of(key));
        bundle.setItemMeta(bundleMeta);
        ItemStack shulker = new ItemStack(Material.SHULKER_BOX);
        BlockStateMeta meta = (BlockStateMeta) shulker.getItemMeta();
        ShulkerBox box = (ShulkerBox) meta.getBlockState();
        box.getInventory().setItem(0, bundle);
        meta.setBlockState(box);
        shulker.setItemMeta(meta);
        return shulker;
    }

    /**
     * Reads back the item name of the key at bundle slot 0 inside the shulker's slot 0.
     */
    private static String nestedName(ItemStack shulker) {
        ItemStack bundle = ((ShulkerBox) ((BlockStateMeta) shulker.getItemMeta()).getBlockState()).getInventory().getItem(0);
        ItemStack key = ((BundleMeta) bundle.getItemMeta()).getItems().get(0);
        return PlainTextComponentSerializer.plainText().serialize(key.getItemMeta().itemName());
    }

    private Path locksFile() {
        return root.toPath().resolve("plugins/CopperKeys/locks.yml");
    }

    @Test
    void craftingACopperIngotGivesABlankKey() {
        // Two ingots craft once: one stays in slot 0 and the blank key lands in slot 1.
        run("give alice COPPER_INGOT 2", "craft alice");
        assertEquals(1, alice.getItem(0).getAmount());
        assertTrue(keys.isBlank(alice.getItem(1)));
    }

    @Test
    void aBlankKeyLocksBothDoorHalvesTakenFromAStackOrBoundInPlace() {
        // With three blanks, two stay in slot 0 and the new bound key goes to slot 1; both door
        // halves are members.
        assertEquals(List.of(DOOR, new BlockKey("world", 0, 65, 0)), lockDoor(3).members());
        assertTrue(run("inv alice").contains("0: 2 Blank Key\n1: 1 Key | [Unlocks Oak Door]"));

        // A single blank is bound in place in slot 0 for the chest, so the door key keeps slot 1.
        alice.setItem(0, keys.createBlankKey());
        assertTrue(run("place CHEST 5 64 5", "use alice 5 64 5", "inv alice").contains("0: 1 Key | [Unlocks Chest]\n1: 1 Key | [Unlocks Oak"));
    }

    @Test
    void aLockedBlockIsUsedOnlyWithItsKeyAnywhereInTheInventory() {
        // Bob carries the door key two levels deep in slot 4 while alice's slot 0 is cleared; the
        // upper half at y 65 is clicked, which shares the lock.
        host.player("bob").getInventory().setItem(4, nested(keys.createBoundKey(lockDoor(1))));
        alice.setItem(0, null);
        assertTrue(run("use alice 0 65 0").contains("alice [action bar]: This Oak Door is locked\nuse cancelled"));
        assertTrue(run("use bob 0 65 0").contains("use went through"));
    }

    @Test
    void breakingALockedBlockNeedsItsKeyAndThenRemovesTheLock() throws Exception {
        LockRecord door = lockDoor(1);
        // Bob has no key, so the break is refused and the record stays as it was.
        assertTrue(run("break bob 0 64 0").contains("break cancelled"));
        assertEquals(door, plugin.lockStore().get(DOOR));
        // Once the break goes through, alice's key turns blank, the upper half's lock is gone and
        // the saved file no longer names the binding.
        assertTrue(run("break alice 0 64 0", "inv alice").contains("break went through\n0: 1 Blank Key"));
        assertNull(plugin.lockStore().get(new BlockKey("world", 0, 65, 0)));
        assertFalse(Files.readString(locksFile()).contains(door.bindingId().toString()));
    }

    @Test
    void keynameRenamesTheLockAndRedrawsItsKeysEvenNested() throws Exception {
        // Two blanks leave one blank in slot 0 and the door key in slot 1; slot 2 gets a nested
        // copy of that key.
        LockRecord door = lockDoor(2);
        alice.setItem(2, nested(keys.createBoundKey(door)));
        // The blank left in slot 0 locks a new door at y 63; alice then holds slot 1 and renames
        // the first door's binding.
        assertTrue(run("place OAK_DOOR 0 63 0", "use alice 0 63 0", "hold alice 1", "alice /keyname Front Door", "inv alice").contains("1: 1 Front Door"));
        assertEquals("Key", plugin.lockStore().get(DOOR).keyName());
        // The new name is saved to locks.yml under key-name.
        assertTrue(Files.readString(locksFile()).contains("key-name: Front Door"));
        // The nested copy in slot 2 is redrawn too.
        assertEquals("Front Door", nestedName(alice.getItem(2)));
    }

    @Test
    void keynameRefusals() {
        // Only a player may rename keys.
        assertTrue(run("console /keyname x").contains("console: Only players can rename keys."));
        // No argument, spaces only, and 51 characters, one over the limit of 50, are each refused.
        assertTrue(run("alice /keyname").contains("alice [action bar]: Usage: /keyname <name>"));
        assertTrue(run("alice /keyname   ").contains("Usage"));
        assertTrue(run("alice /keyname " + "x".repeat(51)).contains("at most 50"));
        // Slot 0 is empty at this point.
        assertTrue(run("alice /keyname Shed").contains("Hold a bound key"));
        alice.setItem(0, keys.createBlankKey());
        assertTrue(run("alice /keyname Shed").contains("Blank keys cannot"));
        // A key bound to a random id the store does not know.
        alice.setItem(0, keys.createBoundKey(LockRecord.create(UUID.randomUUID(), "Chest", List.of(DOOR))));
        assertTrue(run("alice /keyname Shed").contains("not linked"));
    }

    @Test
    void locksAreLoadedAgainAndBadEntriesSkipped() throws Exception {
        LockRecord door = lockDoor(1);
        // Two entries appended at the indentation of the saved ones: one whose id is not a UUID,
        // and one whose only member has two fields, which BlockKey.decode rejects.
        Files.writeString(locksFile(), "  bad:\n    members: [w;1;1;1]\n  " + UUID.randomUUID() + ":\n    members: [w;1]\n", StandardOpenOption.APPEND);
        // A second host on the same folder reads the file anew.
        LockStore reloaded = ((CopperKeysPlugin) new ConsoleHost(root, new PrintStream(output)).plugin()).lockStore();
        assertEquals(door, reloaded.get(DOOR));
        // The member of the entry with the bad id is not loaded.
        assertNull(reloaded.get(new BlockKey("w", 1, 1, 1)));
    }

    @Test
    void joiningBringsKeysInLineWithTheStore() {
        // Before the join: slot 0 holds the door key with its max stack size cleared, slot 1 a key
        // for an unknown binding, slot 2 a nested door key, slot 3 plain stone, and the store
        // renames the door's binding to "Shed".
        LockRecord door = lockDoor(1);
        alice.setItem(1, keys.createBoundKey(LockRecord.create(UUID.randomUUID(), "Chest", List.of(DOOR))));
        alice.setItem(2, nested(keys.createBoundKey(door)));
        ItemMeta meta = alice.getItem(0).getItemMeta();
        meta.setMaxStackSize(null);
        alice.getItem(0).setItemMeta(meta);
        alice.setItem(3, new ItemStack(Material.STONE));
        plugin.lockStore().setKeyName(door.bindingId(), "Shed");

        // Rejoining renames slot 0's key and turns slot 1's unknown key blank.
        assertTrue(run("join alice", "inv alice").contains("0: 1 Shed | [Unlocks Oak Door]\n1: 1 Blank Key\n"));
        assertEquals("Shed", nestedName(alice.getItem(2)));
        meta = alice.getItem(0).getItemMeta();
        // Max stack size and model are put back, and the stone gains no meta.
        assertEquals(64, meta.getMaxStackSize());
        assertEquals(new NamespacedKey("copperkeys", "key"), meta.getItemModel());
        assertFalse(alice.getItem(3).hasItemMeta());
    }
}
