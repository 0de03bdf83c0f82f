package obsatro;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import net.fabricmc.loader.api.FabricLoader;
import obsatro.config.*;
import obsatro.economy.data.EconomyData;
import obsatro.market.*;
import obsatro.negotiation.NegotiationConfig;
import obsatro.travel.TravelConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRulesTest {
    static final Gson GSON = new Gson();
    static final String COLLECTIVE;
    static {
        net.minecraft.class_2966.method_12851();
        try (var in = CollectiveConfig.class.getResourceAsStream("/data/obsatro/market/collective_defaults.json")) {
            COLLECTIVE = new String(in.readAllBytes());
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** json with the value at path ("a.0.b") replaced. */
    static String set(String json, String path, String valueJson) {
        JsonElement root = JsonParser.parseString(json), node = root, value = JsonParser.parseString(valueJson);
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) node = node instanceof JsonArray a ? a.get(Integer.parseInt(keys[i])) : node.getAsJsonObject().get(keys[i]);
        if (node instanceof JsonArray a) a.set(Integer.parseInt(keys[keys.length - 1]), value);
        else node.getAsJsonObject().add(keys[keys.length - 1], value);
        return root.toString();
    }

    /** Each case "+path=v1|v2" (accepted) or "-path=v1|v2" (refused) changes one value of base. */
    static void cases(Function<String, ?> parse, String base, String... cases) {
        for (String c : cases)
            for (String v : c.substring(c.indexOf('=') + 1).split("\\|")) {
                String path = c.substring(1, c.indexOf('=')), json = set(base, path, v);
                if (c.startsWith("+")) assertDoesNotThrow(() -> parse.apply(json), path + "=" + v);
                else assertThrows(RuntimeException.class, () -> parse.apply(json), path + "=" + v);
            }
    }

    static final String DEFS = "{schemaVersion:1,categories:['farmer','fish_2'],rarities:{COMMON:{baseWeight:10,quantityMultiplier:1}},generation:"
        + "{localInfluence:.5,travelInfluence:.5,randomInfluence:.5,levelInfluence:.5,buyValueMultiplier:.5,sellValueMultiplier:2}}";
    static final String ENTRY = "{schemaVersion:1,id:'obsatro:wheat',item:'minecraft:wheat',rarity:'COMMON',categories:['farmer'],"
        + "dimensions:['minecraft:overworld'],minimumMerchantLevel:1,baseValue:1,buy:{enabled:true,minQuantity:1,maxQuantity:4,weight:1},"
        + "sell:{enabled:true,minQuantity:1,maxQuantity:4,weight:1}}";

    @Test
    void definitionsRefuseBadSchemaCategoriesRaritiesAndGeneration() {
        String g = "generation.";
        cases(EconomyData::definitions, DEFS, "-schemaVersion=2", "-categories=null|[]|['Farmer']",
            "-rarities=null|{}|{common:{baseWeight:1,quantityMultiplier:1}}|{COMMON:null}",
            "+rarities={RARE_X:{baseWeight:1,quantityMultiplier:1}}",
            "-rarities.COMMON.baseWeight=-0.01|1000000.5", "-rarities.COMMON.quantityMultiplier=0|1000.5",
            "-" + g + "localInfluence=-0.01|1.01|NaN", "-" + g + "travelInfluence=-0.01|1.01",
            "-" + g + "randomInfluence=0|1.01", "-" + g + "levelInfluence=-0.01|1.01",
            "-" + g + "buyValueMultiplier=0|1.01", "-" + g + "sellValueMultiplier=.99|100.5",
            "+generation={localInfluence:0,travelInfluence:0,randomInfluence:.001,levelInfluence:0,buyValueMultiplier:.001,sellValueMultiplier:1}"
                + "|{localInfluence:1,travelInfluence:1,randomInfluence:1,levelInfluence:1,buyValueMultiplier:1,sellValueMultiplier:100}",
            "+rarities.COMMON={baseWeight:1000000,quantityMultiplier:.001}|{baseWeight:0,quantityMultiplier:1000}");
        assertThrows(RuntimeException.class, () -> EconomyData.definitions(""));
        assertEquals(new EconomyData.Generation(.6, .25, .15, .05, .7, 1.3), EconomyData.definitions(set(DEFS, "generation", "null")).generation());
    }

    @Test
    void entriesRefuseUnknownItemsRaritiesPoolsLevelsAndQuantities() {
        var defs = EconomyData.definitions(DEFS);
        cases(json -> EconomyData.entry(json, defs, item -> !item.equals("minecraft:unknown")), ENTRY, "-schemaVersion=2",
            "-id=null|'Bad Id'", "-item=null|'Bad Item'|'minecraft:unknown'|'minecraft:air'", "-rarity=null|'RARE'",
            "-categories=[]|['farmer','miner']", "-dimensions=[]|['minecraft:overworld','Bad Dim']",
            "-minimumMerchantLevel=0|11", "-buy=null", "-sell=null",
            "-baseValue=0|1000000.5", "-buy.minQuantity=0|5", "-buy.maxQuantity=4097", "-buy.weight=-0.01|1000000.5", "-sell.maxQuantity=0",
            "+baseValue=.001|1000000", "+minimumMerchantLevel=10",
            "+buy={enabled:true,minQuantity:4096,maxQuantity:4096,weight:1000000}|{minQuantity:1,maxQuantity:1,weight:0}");
        String sellOff = set(ENTRY, "sell.enabled", "false");
        for (String bad : new String[]{set(sellOff, "buy.enabled", "false"), set(sellOff, "sell.minQuantity", "0"), ""})
            assertThrows(RuntimeException.class, () -> EconomyData.entry(bad, defs, item -> true), bad);
    }

    @Test
    void progressionThresholdsAndRewardRules() {
        cases(ProgressionConfig::parse, GSON.toJson(new ProgressionConfig()), "-schemaVersion=2",
            "-contractXp=null", "-saleXp=null", "-contractReputation=null", "-saleReputation=null",
            "-saleXp.base=-1", "-saleXp.coinsPerPoint=0", "-saleXp.cap=0|1000001",
            "-tableXpThresholds=null|[0,1,2,3,4,5,6,7,8]|[1,2,3,4,5,6,7,8,9,10]|[0,1,2,3,4,5,6,7,8,8]",
            "-reputationThresholds=[0,1,2,3]|[0,1,1,3,4]", "+saleXp={base:0,coinsPerPoint:1,cap:1000000}|{base:5,coinsPerPoint:1,cap:5}");
        var rule = new ProgressionConfig.RewardRule(5, 10, 50);
        assertEquals(List.of(5L, 5L, 6L, 17L, 50L), List.of(rule.reward(-100), rule.reward(9), rule.reward(10), rule.reward(120), rule.reward(1000)));
    }

    @Test
    void exceptionalMarketAndNegotiationBounds() {
        cases(ExceptionalConfig::parse, GSON.toJson(new ExceptionalConfig()), "-schemaVersion=0", "-chance=-0.01|1.01|NaN",
            "-minimumLevel=0|11", "-quantityMultiplier=1|16.01|NaN",
            "-rewardMultiplier=1|4.01|NaN", "-maxQuantity=1|2305", "-maxCoins=1|1773", "-rarities=null|[]|[null]|[' ']",
            "-rarities=" + GSON.toJson(Collections.nCopies(65, "R")));
        ExceptionalConfig.parse("{chance:0,minimumLevel:1,maxQuantity:2,maxCoins:2}");
        ExceptionalConfig.parse("{chance:1,minimumLevel:10,quantityMultiplier:16,rewardMultiplier:4,maxQuantity:2304,maxCoins:1772}");
        cases(MarketConfig::parse, GSON.toJson(new MarketConfig()), "-schemaVersion=2", "-radius=0|513",
            "+capacities=[2,3,3,5,6,8]", "-capacities=null|[2,3,4,5,6]|[3,2,4,5,6,8]|[0,3,4,5,6,8]|[2,3,4,5,6,65]",
            "-upgradeCosts=null|[{coins:1,netheriteIngots:1}]", "-upgradeCosts.4=null", "-upgradeCosts.0.coins=0|2049",
            "-upgradeCosts.0.netheriteIngots=-1|65|0", "-upgradeCosts.3.netheriteBlocks=-1|65",
            "+radius=1|512", "+upgradeCosts.0={coins:1,netheriteBlocks:64}|{coins:2048,netheriteIngots:64}");
        cases(NegotiationConfig::parse, GSON.toJson(new NegotiationConfig()), "-schemaVersion=2", "-purchaseFloorPercent=69|101", "-payoutCeilingPercent=99|131",
            "-availabilityChance=-0.01|1.01|NaN", "-successChance=1.01", "-reputationBonus=1.01", "-levelBonus=1.01");
        NegotiationConfig.parse("{purchaseFloorPercent:70,payoutCeilingPercent:100,levelBonus:0}");
        NegotiationConfig.parse("{purchaseFloorPercent:100,payoutCeilingPercent:130,levelBonus:1}");
    }

    @Test
    void travelBoundsAndDurationAlias() {
        cases(TravelConfig::parse, GSON.toJson(new TravelConfig()), "-endMinimumMinutes=89|10081",
            "-netherMinimumMinutes=59|10081", "-minutesPer5000Blocks=0|10081",
            "-departureTicks=0|1201", "-returnTicks=0|1201",
            "-minimumRouteDistance=199|1000", "-syntheticMaxDistance=999",
            "-routeBenefitCapDistance=200", "+routeBandWeights=[0,0,0,0,0.2]",
            "-routeBandWeights=null|[1,1,1,1]|[0,0,0,0,0]|[-1,1,1,1,1]|[1001,1,1,1,1]|[NaN,1,1,1,1]",
            "-levelDistanceBoost=-0.1|10.1|NaN");
        TravelConfig.parse("{endMinimumMinutes:90,netherMinimumMinutes:60,minutesPer5000Blocks:1,departureTicks:1,returnTicks:1,minimumRouteDistance:200,"
            + "syntheticMinDistance:201,syntheticMaxDistance:201,routeBenefitCapDistance:201,levelDistanceBoost:0}");
        TravelConfig.parse("{endMinimumMinutes:10080,netherMinimumMinutes:10080,minutesPer5000Blocks:10080,departureTicks:1200,returnTicks:1200,"
            + "levelDistanceBoost:10,routeBandWeights:[1000,0,0,0,0]}");
        assertEquals(30, TravelConfig.parse("{durationMinutes:30}").minutesPer5000Blocks);
        assertEquals(20, TravelConfig.parse("{durationMinutes:30,minutesPer5000Blocks:20}").minutesPer5000Blocks);
    }

    @Test
    void collectiveTemplatesNeedDeliverableDistinctItems() {
        String six = "[{item:'wheat',quantity:1,coins:1},{item:'paper',quantity:1,coins:1},{item:'coal',quantity:1,coins:1},"
            + "{item:'apple',quantity:1,coins:1},{item:'bread',quantity:1,coins:1},{item:'book',quantity:1,coins:1}";
        String r = "templates.0.requirements";
        cases(CollectiveConfig::parse, COLLECTIVE, "-schemaVersion=2", "-minimumTier=0|7", "-minimumMembers=0|65", "-cooldownMinutes=0|10081",
            "-templates=null|[]",
            "-templates.0=null", "-templates.0.dimension=null|'Not Valid'", "-" + r + "=null|[{item:'wheat',quantity:1,coins:1}]",
            "+" + r + "=" + six + "]", "-" + r + "=" + six + ",{item:'string',quantity:1,coins:1}]", "-" + r + ".1=null",
            "-" + r + ".1.item='minecraft:wheat'", "-" + r + ".0.item='unobtainium'|'air'|'Bad Item'", "-" + r + ".0.quantity=0|2305",
            "-" + r + ".0.coins=0|1000001", "+" + r + ".0={item:'wheat',quantity:2304,coins:1000000}", "+minimumTier=6", "+minimumMembers=64",
            "+cooldownMinutes=1|10080", "+templates.1.requirements.0={item:'ender_pearl',quantity:576,coins:1}",
            "-templates.1.requirements.0={item:'ender_pearl',quantity:577,coins:1}");
    }

    record Loader(String name, Runnable load, Supplier<Object> field, String key, String valid, String invalid) {}

    @Test
    void loadWritesMissingDefaultsAndKeepsThemForAnInvalidFile(@TempDir Path dir) throws Exception {
        FabricLoader.setup(dir, Set.of());
        Path config = FabricLoader.getInstance().getConfigDir();
        var loaders = List.of(new Loader("progression", ProgressionConfig::load, () -> ProgressionConfig.current.saleXp, "saleXp",
            "{base:1,coinsPerPoint:1,cap:7}", "{cap:-1}"),
            new Loader("market", MarketConfig::load, () -> MarketConfig.current.radius, "radius", "9", "0"),
            new Loader("travel", TravelConfig::load, () -> TravelConfig.current.departureTicks, "departureTicks", "5", "0"),
            new Loader("collective", CollectiveConfig::load, () -> CollectiveConfig.current.cooldownMinutes, "cooldownMinutes", "5", "0"));
        for (var l : loaders) {
            Path file = config.resolve("obsatro-" + l.name + ".json");
            String base = l.name.equals("collective") ? COLLECTIVE : "{}", invalid = set(base, l.key, l.invalid);
            Supplier<String> load = () -> { l.load.run(); return GSON.toJson(l.field.get()); };
            String defaults = load.get(), written = Files.readString(file), reread = load.get();
            Files.writeString(file, set(base, l.key, l.valid));
            String valid = load.get();
            Files.writeString(file, invalid);
            assertEquals(List.of(defaults, JsonParser.parseString(l.valid).toString(), defaults, invalid),
                List.of(reread, valid, load.get(), Files.readString(file)), l.name + " after " + written);
        }
    }
}
