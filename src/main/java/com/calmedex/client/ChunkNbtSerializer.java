/*
 * Builds one NBT compound from a loaded chunk, using the tag names of the game's chunk save
 * format. Position, data version and inhabited time come from the chunk, while status, last update
 * and light flag are fixed values. Each section's block states and biomes are encoded through
 * codecs built once per call. Heightmaps and block entities are copied, and tick lists,
 * post-processing and structure data are written empty so that every expected key is present.
 */
package com.calmedex.client;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2501;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2902;
import net.minecraft.class_5455;
import net.minecraft.class_6563;
import net.minecraft.class_6880;
import net.minecraft.class_7522;
import net.minecraft.class_7924;

@Environment(EnvType.CLIENT)
public class ChunkNbtSerializer {

	public static class_2487 serialize(class_2818 chunk) {
		// The chunk's world supplies the registry access, used both for the biome registry and for
		// saving block entities.
		class_5455 registryAccess = chunk.method_12200().method_30349();
		// DataVersion comes from the running game's version.
		int dataVersion = class_155.method_16673().comp_4026().comp_4038();

		class_2487 root = new class_2487();
		root.method_10569("DataVersion", dataVersion);
		root.method_10569("xPos", chunk.method_12004().field_9181);
		root.method_10569("yPos", chunk.method_32891());
		root.method_10569("zPos", chunk.method_12004().field_9180);
		root.method_10582("Status", "minecraft:full");
		// LastUpdate is fixed at 0 and isLightOn at 1, whatever the chunk's real state.
		root.method_10544("LastUpdate", 0L);
		root.method_10544("InhabitedTime", chunk.method_12033());
		root.method_10567("isLightOn", (byte) 1);

		// Get registries for codec encoding
		class_2378<class_1959> biomeRegistry = registryAccess.method_30530(class_7924.field_41236);
		// The codecs are built once and reused for every section. The block-state codec is given
		// the method_9564 state of field_10124 as its default, and the biome codec is given the
		// field_9451 entry.
		class_6563<class_2680> blockStrategy = class_6563.method_74162(class_2248.field_10651);
		Codec<class_2841<class_2680>> blockStateCodec = class_2841.method_44343(
				class_2680.field_24734, blockStrategy, class_2246.field_10124.method_9564());
		class_6563<class_6880<class_1959>> biomeStrategy = class_6563.method_74165(biomeRegistry.method_40295());
		Codec<class_7522<class_6880<class_1959>>> biomeCodec = class_2841.method_44347(
				biomeRegistry.method_40294(), biomeStrategy,
				biomeRegistry.method_46747(class_1972.field_9451));

		// Sections
		class_2826[] sections = chunk.method_12006();
		class_2499 sectionsList = new class_2499();
		for (int i = 0; i < sections.length; i++) {
			class_2826 section = sections[i];
			// The section Y is the chunk's base section index (the same value written as yPos)
			// plus the array index. The byte cast keeps the low 8 bits; for example, a base of -4
			// gives -4, -3, and so on.
			int sectionY = chunk.method_32891() + i;

			class_2487 sectionTag = new class_2487();
			sectionTag.method_10567("Y", (byte) sectionY);

			// Block states
			class_2520 blockStatesTag = blockStateCodec.encodeStart(class_2509.field_11560,
					section.method_12265()).result().orElse(null);
			// A failed encode yields null, and the key is left out, so the section is still
			// written with its Y.
			if (blockStatesTag != null) {
				sectionTag.method_10566("block_states", blockStatesTag);
			}

			// Biomes
			class_2520 biomesTag = biomeCodec.encodeStart(class_2509.field_11560,
					section.method_38294()).result().orElse(null);
			if (biomesTag != null) {
				sectionTag.method_10566("biomes", biomesTag);
			}

			sectionsList.add(sectionTag);
		}
		root.method_10566("sections", sectionsList);

		// Heightmaps
		class_2487 heightmaps = new class_2487();
		for (Map.Entry<class_2902.class_2903, class_2902> entry : chunk.method_12011()) {
			// Each heightmap is stored under its type's method_12605 name as a long array.
			heightmaps.method_10566(entry.getKey().method_12605(),
					new class_2501(entry.getValue().method_12598()));
		}
		root.method_10566("Heightmaps", heightmaps);

		// Block entities
		class_2499 blockEntities = new class_2499();
		for (Map.Entry<class_2338, class_2586> entry : chunk.method_12214().entrySet()) {
			// The map keys are not written separately. Each entry's NBT comes from method_38242
			// with the registry access.
			blockEntities.add(entry.getValue().method_38242(registryAccess));
		}
		root.method_10566("block_entities", blockEntities);

		// Empty tick lists
		root.method_10566("block_ticks", new class_2499());
		root.method_10566("fluid_ticks", new class_2499());

		// PostProcessing
		class_2499 postProcessing = new class_2499();
		// Holds one empty list per section, so its length always equals the section count.
		for (int i = 0; i < sections.length; i++) {
			postProcessing.add(new class_2499());
		}
		root.method_10566("PostProcessing", postProcessing);

		// Empty structure data
		class_2487 structures = new class_2487();
		structures.method_10566("References", new class_2487());
		structures.method_10566("starts", new class_2487());
		root.method_10566("structures", structures);

		return root;
	}
}
