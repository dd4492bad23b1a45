package com.solreno.villagestanding.client.compat;

import com.solreno.villagestanding.VillageStanding;

import net.minecraft.world.item.ItemStack;

/**
 * Info pages for recipe viewers: the fruit, the bounty board, and the gift items grouped
 * by the professions that like them.
 */
public final class ViewerInfo {
    private ViewerInfo() {}

    /** Name of the recipe viewer that registered the pages this session, or null. */
    public static volatile String registeredBy = null;

    public static void registered(String viewer, int pages) {
        registeredBy = viewer;
        VillageStanding.LOGGER.info("Recipe viewer {}: {} info pages", viewer, pages);
    }

    /**
     * One viewer page - the item(s) shown, a title, and lines of text.
     */
    public record Page(java.util.List<ItemStack> items, net.minecraft.network.chat.Component title,
                       net.minecraft.network.chat.Component[] lines) {}

    /** All pages: the fruit and the bounty board (when present), then the gift pages. */
    public static java.util.List<Page> pages() {
        java.util.List<Page> pages = new java.util.ArrayList<>();
        net.minecraft.world.item.Item fruit = VillageStanding.fruitOfAbsolution.get();
        // The page is skipped when the item is absent, so the page count can vary.
        if (fruit != null) {
            pages.add(new Page(java.util.List.of(new ItemStack(fruit)),
                    new ItemStack(fruit).getHoverName(),
                    new net.minecraft.network.chat.Component[] {
                        net.minecraft.network.chat.Component
                                .translatable("village_standing.viewer.fruit")}));
        }
        net.minecraft.world.item.Item board = VillageStanding.bountyBoardItem.get();
        if (board != null) {
            pages.add(new Page(java.util.List.of(new ItemStack(board)),
                    new ItemStack(board).getHoverName(),
                    new net.minecraft.network.chat.Component[] {
                        net.minecraft.network.chat.Component
                                .translatable("village_standing.viewer.board")}));
        }
        pages.addAll(giftPages());
        return pages;
    }

    /**
     * Gift items grouped into one page per distinct list of professions that like them.
     */
    static java.util.List<Page> giftPages() {
        // item -> names of who likes it: the any-profession tag first, then professions (at most 8)
        java.util.Map<net.minecraft.world.item.Item, java.util.List<net.minecraft.network.chat.Component>>
                likedBy = new java.util.LinkedHashMap<>();
        // The any-profession tag is filled first, so its label always leads an item's list. The
        // LinkedHashMap keeps pages in first-seen item order.
        for (net.minecraft.core.Holder<net.minecraft.world.item.Item> h
                : net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getTagOrEmpty(com.solreno.villagestanding.events.StandingEvents.GIFTS_ANY)) {
            likedBy.computeIfAbsent(h.value(), k -> new java.util.ArrayList<>())
                    .add(net.minecraft.network.chat.Component
                            .translatable("village_standing.viewer.gift.any"));
        }
        for (var e : net.minecraft.core.registries.BuiltInRegistries.VILLAGER_PROFESSION
                .entrySet()) {
            net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag =
                    com.solreno.villagestanding.events.StandingEvents
                            .giftTag(e.getKey().identifier());
            for (net.minecraft.core.Holder<net.minecraft.world.item.Item> h
                    : net.minecraft.core.registries.BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                java.util.List<net.minecraft.network.chat.Component> jobs =
                        likedBy.computeIfAbsent(h.value(), k -> new java.util.ArrayList<>());
                // The cap counts the any-profession label too, so an item in that tag lists at
                // most seven professions. Extra likers are dropped silently.
                if (jobs.size() < 8) jobs.add(e.getValue().name());
            }
        }
        // items with the same liker text go together, one page each
        java.util.Map<String, java.util.List<ItemStack>> byJobs = new java.util.LinkedHashMap<>();
        java.util.Map<String, net.minecraft.network.chat.Component> jobText =
                new java.util.LinkedHashMap<>();
        likedBy.forEach((item, jobs) -> {
            net.minecraft.network.chat.MutableComponent text =
                    net.minecraft.network.chat.Component.empty();
            for (int i = 0; i < jobs.size(); i++) {
                if (i > 0) text.append(", ");
                text.append(jobs.get(i));
            }
            // Grouping uses the rendered text, so it follows the current language. Items liked by
            // "Farmer, Fisherman" and nothing else share one page.
            String key = text.getString();
            byJobs.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(new ItemStack(item));
            // The first component seen for a key is kept. Later items with the same text reuse it.
            jobText.putIfAbsent(key, text);
        });
        java.util.List<Page> pages = new java.util.ArrayList<>();
        byJobs.forEach((key, items) -> pages.add(new Page(items,
                net.minecraft.network.chat.Component
                        .translatable("village_standing.viewer.gift.title"),
                new net.minecraft.network.chat.Component[] {
                    net.minecraft.network.chat.Component
                            .translatable("village_standing.viewer.gift", jobText.get(key)),
                    net.minecraft.network.chat.Component
                            .translatable("village_standing.viewer.gift.how")})));
        return pages;
    }

    /**
     * The trade badge's last drawn area as {x, y, w, h}, only while a merchant screen is open.
     */
    public static java.util.Optional<int[]> tradeBadgeArea() {
        // Empty whenever no merchant screen is open, even if the badge data is still set.
        if (!(net.minecraft.client.Minecraft.getInstance().gui.screen()
                instanceof net.minecraft.client.gui.screens.inventory.MerchantScreen)) {
            return java.util.Optional.empty();
        }
        // only while the badge was actually on screen last frame
        if (com.solreno.villagestanding.client.hud.TradeBadge.shownLastFrame
                && com.solreno.villagestanding.client.hud.TradeBadge.lastArea[2] > 0) {
            // Returns a copy so callers cannot alter the shared array the badge writes into.
            return java.util.Optional.of(com.solreno.villagestanding.client.hud
                    .TradeBadge.lastArea.clone());
        }
        return java.util.Optional.empty();
    }
}
