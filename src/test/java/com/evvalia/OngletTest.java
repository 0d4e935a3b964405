/*
 * Checks that the mod's creative tab lists its items in one fixed order, and checks its title,
 * icon and place after another tab.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.tuning.PiecesStyle;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import org.junit.jupiter.api.Test;

/** Job 2: the creative tab "vehicles" and its fixed order. */
class OngletTest {
    @Test
    void ongletDansSonOrdre() {
        Hote.get();
        CreativeModeTab onglet = Vehicles.TAB.get();
        // Registry paths of the items in the order the tab lists them.
        List<String> vus = onglet.items().stream().map(s -> BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).m_135815_()).toList();

        // First the three machines, then the hand-listed eggs, then the scanned eggs in their key
        // order, the parts sorted by name, the accessories and the style pieces.
        List<String> attendus = new ArrayList<>(List.of("bati_de_montage", "pont_elevateur", "cabine_peinture",
                "moto", "scoot2", "pizzascoot", "quad", "dirtbike", "dirtbike2", "trail1", "trail2", "police", "police2"));
        attendus.addAll(Vehicles.OEUFS_SCANNED.keySet());
        attendus.addAll(Vehicles.TOUTES_LES_PIECES.stream().sorted().toList());
        attendus.addAll(List.of("mousse_de_selle", "poignees", "retroviseur", "garde_boue", "cle_moto", "rustine"));
        attendus.addAll(PiecesStyle.OBJETS.keySet());
        assertEquals(attendus, vus);

        assertEquals("itemGroup.moretransport_bike", ((net.minecraft.network.chat.MutableComponent) onglet.title).text);
        assertSame(Vehicles.OEUF_MOTO.get(), onglet.getIconItem().m_41720_());
        // The tab must sit right after the f_256731_ tab.
        assertEquals(List.of(CreativeModeTabs.f_256731_), onglet.tabsBefore);
    }
}
