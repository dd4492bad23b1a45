/*
 * Checks gifting: a sneaking player using a liked item on a villager hands over one of it and
 * earns standing, once per villager a day. An item the villager does not take is left in hand, and
 * the interaction passes on.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** A sneaking player hands a villager an item from its gift tags. */
class GiftTest extends HostTest {
    @Test
    void aLikedGiftIsTakenAndRewardedOncePerVillagerADislikedItemIsNot() {
        Villager farmer = host.spawn(EntityTypes.VILLAGER, 1.5, 64, 1.5);
        farmer.setProfession(VillagerProfession.FARMER);
        host.player.setShiftKeyDown(true);
        ItemStack seeds = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:wheat_seeds")), 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, seeds);

        // A farmer takes wheat seeds: one of the 3 is taken, and the reward is 2.
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(farmer, InteractionHand.MAIN_HAND));
        assertEquals(2, seeds.getCount());
        assertEquals(2, score());

        host.player.interactOn(farmer, InteractionHand.MAIN_HAND);
        assertEquals(2, seeds.getCount(), "one gift per villager a day: the second is handed back");
        assertEquals(2, score());

        ItemStack bone = new ItemStack(Items.BONE);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, bone);
        // A second villager, with no profession set, refuses the bone. The result is PASS, the
        // bone stays, and the score is unchanged.
        assertEquals(InteractionResult.PASS, host.player.interactOn(host.spawn(EntityTypes.VILLAGER, 2, 64, 2), InteractionHand.MAIN_HAND));
        assertEquals(1, bone.getCount());
        assertEquals(2, score());
    }
}
