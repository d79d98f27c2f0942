/*
 * Maps an integer device-type code to the icon, tile background, text colour and label resource
 * used to draw that device. IconType builds a fresh IconType_STR for each call. It compares the
 * code against the fields of an OperatorType held in the shared static TypeSTR, walking an if/else
 * chain, and fills in the first branch that matches. OperatorType has no static members, so an
 * instance must exist before any code can be compared; IconType creates that instance itself, and
 * no setup call is needed beforehand. A code with no branch returns a style with every field left
 * at its default.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

public class SampleForIcon {
    /**
     * Static slot typed as the style holder. The code shown never writes or reads it; IconType
     * returns a new object on every call instead of storing one here.
     */
    static IconType_STR MAIN_STR;
    /**
     * Shared OperatorType instance whose fields supply the codes that IconType compares against.
     * IconType replaces it on every call. Each new instance carries the same field initialisers,
     * so replacing it never changes which branch a given code matches.
     */
    static OperatorType TypeSTR;

    /**
     * Returns a newly allocated style for the given device code; callers may change the result
     * without affecting later calls. Every field of OperatorType has its own branch below. All
     * field values are distinct, so at most one branch can match and the order of the chain does
     * not change the result. A code outside the set, for example 0 or a negative number, matches
     * nothing. It still returns a non-null object, with image, Solid_image, the four colour fields
     * and text_int all 0 and text an empty string. Callers that pass an unvalidated code should
     * treat image == 0 as "no style found".
     */
    static IconType_STR IconType(int type) {
        // Allocated before the chain so an unmatched code still returns an object instead of null;
        // its field defaults are the fallback style.
        IconType_STR mainStyle = new IconType_STR();
        // Must run before the first comparison: the codes are instance fields, so without an
        // instance here the comparison TypeSTR.CP_PM25Sensor would dereference a null static on
        // the first call.
        TypeSTR = new OperatorType();

        // Each branch sets the same eight fields, so a style never keeps values from another
        // device. The first branch is tested against 0x44f (1103 in decimal); for example,
        // IconType(0x44f) takes this branch and returns the sensor_air_location icon on the
        // other_square42x tile.
        if(type == TypeSTR.CP_PM25Sensor){
            // image is the foreground device icon and Solid_image the square background tile, both
            // as generated mipmap resource ids, not bitmaps.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_air_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            // The colour uses the 214/84/134 triple that every sensor-like branch shares (PM2.5,
            // temperature, water temperature, pressure). Editing one of these branches without the
            // others breaks that visual grouping.
            mainStyle.textColor_R = 214;
            mainStyle.textColor_G = 84;
            mainStyle.textColor_B = 134;
            // Every branch sets alpha to 1, while R, G and B range from 63 to 255 across the
            // chain. Any code that turns these four ints into a colour has to treat alpha on its
            // own scale rather than as a 0–255 channel.
            mainStyle.textColor_A = 1;
            // text holds the literal characters of a resource name rather than a localised label;
            // it is not passed through the resource system. The value used for display lookup is
            // text_int on the next line.
            mainStyle.text =        "R.string.CP_PM25Sensor";
            // text_int is the generated string resource id, so callers resolve it through the
            // platform resources to get the label in the device's language.
            mainStyle.text_int =    R.string.CP_PM25Sensor;
        }else if(type == TypeSTR.CP_LightRelay){
            // The lighting branches (relay, dimmer) share the light_square42x tile and the
            // 255/241/89 colour; the two curtain branches further down reuse the same tile and
            // colour.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_relay_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R = 255;
            mainStyle.textColor_G = 241;
            mainStyle.textColor_B = 89;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_LightRelay";
            mainStyle.text_int =    R.string.CP_LightRelay;
        }else if(type == TypeSTR.CP_HvacPurifler){
            // The HVAC branches mostly share the hvac_square42x tile and the 138/193/255 colour.
            // The only foreground image differs per device, and several branches reuse the same
            // icon.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_purifier_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacPurifler";
            mainStyle.text_int =    R.string.CP_HvacPurifler;
        }else if(type == TypeSTR.CP_TemperatureSensor){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_temp_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R = 214;
            mainStyle.textColor_G = 84;
            mainStyle.textColor_B = 134;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_TemperatureSensor";
            mainStyle.text_int =    R.string.CP_TemperatureSensor;
        }else if(type == TypeSTR.CP_LightDim){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_dim_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R = 255;
            mainStyle.textColor_G = 241;
            mainStyle.textColor_B = 89;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_LightDim";
            mainStyle.text_int =    R.string.CP_LightDim;
        }else if(type == TypeSTR.CP_HvacPah){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_pah_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacPah";
            mainStyle.text_int =    R.string.CP_HvacPah;
        }else if(type == TypeSTR.CP_HvacMoisture){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_moisture_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacMoisture";
            mainStyle.text_int =    R.string.CP_HvacMoisture;
        }else if(type == TypeSTR.CP_HvacHeater){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_heater_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacHeater";
            mainStyle.text_int =    R.string.CP_HvacHeater;
        }else if(type == TypeSTR.CP_HvacFcu){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_fcu_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacFcu";
            mainStyle.text_int =    R.string.CP_HvacFcu;
        }else if(type == TypeSTR.CP_HvacExchangeSw){
            // The resource name is spelled hvac_exchage_locationsw exactly as generated; renaming
            // the drawable means updating this branch and the CP_HvacExchange branch, which reuse
            // it.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_exchage_locationsw;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacExchangeSw";
            mainStyle.text_int =    R.string.CP_HvacExchangeSw;
        }else if(type == TypeSTR.CP_Camera){
            // The camera entry uses the 166/255/178 colour on the other_square42x tile, the same
            // pairing used by CP_Camera_People further down.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.camera_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R = 166;
            mainStyle.textColor_G = 255;
            mainStyle.textColor_B = 178;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_Camera";
            mainStyle.text_int =    R.string.CP_Camera;
        }else if(type == TypeSTR.CP_HvacExchange){
            // Shares the same icon as CP_HvacExchangeSw, so the two exchange codes are told apart
            // only by their label resource.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_exchage_locationsw;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_HvacExchange";
            mainStyle.text_int =    R.string.CP_HvacExchange;
        }else if(type == TypeSTR.CP_Blinds_Canopy){
            // The canopy uses a curtain icon and the light tile, but takes its colour from the
            // 166/255/178 set rather than the lighting colour.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.c_curtain_icon2x;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R = 166;
            mainStyle.textColor_G = 255;
            mainStyle.textColor_B = 178;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_Blinds_Canopy";
            mainStyle.text_int =    R.string.CP_Blinds_Canopy;
        }else if(type == TypeSTR.CP_FloorHeater){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_floor_heating_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_FloorHeater";
            mainStyle.text_int =    R.string.CP_FloorHeater;
        }else if(type == TypeSTR.CP_FanCoilUnit){
            // The FCU-type codes (CP_HvacFcu, CP_FanCoilUnit, CP_Fan, CP_Fcu_Old, CP_DemoFcu) all
            // point at hvac_fcu_location, so changing that drawable changes all of them at once.
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_fcu_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_FanCoilUnit";
            mainStyle.text_int =    R.string.CP_FanCoilUnit;
        }else if(type == TypeSTR.CP_Fan){
            mainStyle.image =       com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_fcu_location;
            mainStyle.Solid_image = com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R = 138;
            mainStyle.textColor_G = 193;
            mainStyle.textColor_B = 255;
            mainStyle.textColor_A = 1;
            mainStyle.text =        "R.string.CP_Fan";
            mainStyle.text_int =    R.string.CP_Fan;
        }else if(type == TypeSTR.CP_HeatPump){
            // The heat pump takes its own hvac_h_pump_icon but keeps the shared HVAC tile and
            // colour.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_h_pump_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_HeatPump";
            mainStyle.text_int =     R.string.CP_HeatPump;
        }else if(type == TypeSTR.CP_Projector){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.heater;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            // Projector and screen are the only two branches using the 172/254/63 colour, which
            // gives the 63 minimum among the blue values.
            mainStyle.textColor_R =  172;
            mainStyle.textColor_G =  254;
            mainStyle.textColor_B =  63;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Projector";
            mainStyle.text_int =     R.string.CP_Projector;
        }else if(type == TypeSTR.CP_Screen){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.humidifier;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  172;
            mainStyle.textColor_G =  254;
            mainStyle.textColor_B =  63;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Screen";
            mainStyle.text_int =     R.string.CP_Screen;
        }else if(type == TypeSTR.CP_Ceiling_Fan){
            // The ceiling-fan branch pairs the HVAC colour with the other_square42x tile instead
            // of the hvac_square42x tile used by the other fan branches.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.ic_launcher;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Ceiling_Fan";
            mainStyle.text_int =     R.string.CP_Ceiling_Fan;
        }else if(type == TypeSTR.CP_Fcu_Old){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_fcu_location;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Fcu_Old";
            mainStyle.text_int =     R.string.CP_Fcu_Old;
        }else if(type == TypeSTR.CP_Blinds){
            // CP_Blinds uses the light tile with the 166/255/178 colour, the same pairing as the
            // canopy branch.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.blinds_icon2x;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R =  166;
            mainStyle.textColor_G =  255;
            mainStyle.textColor_B =  178;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Blinds";
            mainStyle.text_int =     R.string.CP_Blinds;
        }else if(type == TypeSTR.CP_Water_T_Sensor){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_temp_location;
            // The water-temperature and pressure sensors use sensor_square42x as the tile, whereas
            // the PM2.5 and temperature sensors use other_square42x.
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_square42x;
            mainStyle.textColor_R =  214;
            mainStyle.textColor_G =  84;
            mainStyle.textColor_B =  134;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Water_T_Sensor";
            mainStyle.text_int =     R.string.CP_Water_T_Sensor;
        }else if(type == TypeSTR.CP_Pressure_Seneor){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_pressure_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.sensor_square42x;
            mainStyle.textColor_R =  214;
            mainStyle.textColor_G =  84;
            mainStyle.textColor_B =  134;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Pressure_Seneor";
            mainStyle.text_int =     R.string.CP_Pressure_Seneor;
        }else if(type == TypeSTR.CP_Smart_Meter){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.energy_meter_icon;
            // The three meter branches (smart meter, digital meter, power meter) share
            // energy_meter_icon and the camera_square42x tile, so they look identical apart from
            // their label.
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.camera_square42x;
            mainStyle.textColor_R =  166;
            mainStyle.textColor_G =  255;
            mainStyle.textColor_B =  178;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Smart_Meter";
            mainStyle.text_int =     R.string.CP_Smart_Meter;
        }else if(type == TypeSTR.CP_Adjustable_Curtain){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.blinds_icon2x;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R =  255;
            mainStyle.textColor_G =  241;
            mainStyle.textColor_B =  89;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Adjustable_Curtain";
            mainStyle.text_int =     R.string.CP_Adjustable_Curtain;
        }else if(type == TypeSTR.CP_Adjustable_Curtain_Move){
            // CP_Adjustable_Curtain_Move sets every field, text and text_int included, to exactly
            // the values of CP_Adjustable_Curtain. The two codes 0x4b3 and 0x4b4 therefore render
            // with the same icon and the same label.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.blinds_icon2x;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.light_square42x;
            mainStyle.textColor_R =  255;
            mainStyle.textColor_G =  241;
            mainStyle.textColor_B =  89;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Adjustable_Curtain";
            mainStyle.text_int =     R.string.CP_Adjustable_Curtain;
        }else if(type == TypeSTR.CP_DemoBox_Fcu){
            // The demo-box FCU and demo-fan branches borrow the hvac_pah_location icon, while
            // CP_DemoFcu uses the FCU icon.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_pah_location;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_DemoBox_Fcu";
            mainStyle.text_int =     R.string.CP_DemoBox_Fcu;
        }else if(type == TypeSTR.CP_DemoFcu){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_fcu_location;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_DemoFcu";
            mainStyle.text_int =     R.string.CP_DemoFcu;
        }else if(type == TypeSTR.CP_Demo_Fan){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_pah_location;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.hvac_square42x;
            mainStyle.textColor_R =  138;
            mainStyle.textColor_G =  193;
            mainStyle.textColor_B =  255;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Demo_Fan";
            mainStyle.text_int =     R.string.CP_Demo_Fan;
        }else if(type == TypeSTR.CP_AO){
            // The four I/O codes (AO, DO, AI, DI) share aiodio_icon, the other tile and the
            // 154/134/240 colour; only text and text_int differ between them.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.aiodio_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  154;
            mainStyle.textColor_G =  134;
            mainStyle.textColor_B =  240;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_AO";
            mainStyle.text_int =     R.string.CP_AO;
        }else if(type == TypeSTR.CP_DO){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.aiodio_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  154;
            mainStyle.textColor_G =  134;
            mainStyle.textColor_B =  240;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_DO";
            mainStyle.text_int =     R.string.CP_DO;
        }else if(type == TypeSTR.CP_AI){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.aiodio_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  154;
            mainStyle.textColor_G =  134;
            mainStyle.textColor_B =  240;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_AI";
            mainStyle.text_int =     R.string.CP_AI;
        }else if(type == TypeSTR.CP_DI){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.aiodio_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  154;
            mainStyle.textColor_G =  134;
            mainStyle.textColor_B =  240;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_DI";
            mainStyle.text_int =     R.string.CP_DI;
        }else if(type == TypeSTR.CP_Reed){
            // CP_Reed keeps the I/O colour but has its own reed_icon.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.reed_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  154;
            mainStyle.textColor_G =  134;
            mainStyle.textColor_B =  240;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Reed";
            mainStyle.text_int =     R.string.CP_Reed;
        }else if(type == TypeSTR.CP_Digit_Meter){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.energy_meter_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.camera_square42x;
            mainStyle.textColor_R =  166;
            mainStyle.textColor_G =  255;
            mainStyle.textColor_B =  178;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Digit_Meter";
            // In this branch the text_int resource is R.string.Digit_Meter, while the text string
            // names CP_Digit_Meter. Renaming either resource has to update this line on its own,
            // apart from the naming pattern of the other branches.
            mainStyle.text_int =     R.string.Digit_Meter;
        }else if(type == TypeSTR.CP_Camera_People){
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.camera_location;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.other_square42x;
            mainStyle.textColor_R =  166;
            mainStyle.textColor_G =  255;
            mainStyle.textColor_B =  178;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_Camera_People";
            mainStyle.text_int =     R.string.CP_Camera_People;
        }else if(type == TypeSTR.CP_PowerMeter){
            // Last branch in the chain. Every OperatorType code appears once above, so a new code
            // added to OperatorType needs a matching branch here, or it falls through to the
            // zero-filled default.
            mainStyle.image =        com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.energy_meter_icon;
            mainStyle.Solid_image =  com.fenrotec.shenq_huang.iwa_kit_product.R.mipmap.camera_square42x;
            mainStyle.textColor_R =  166;
            mainStyle.textColor_G =  255;
            mainStyle.textColor_B =  178;
            mainStyle.textColor_A =  1;
            mainStyle.text =         "R.string.CP_PowerMeter";
            mainStyle.text_int =     R.string.CP_PowerMeter;
        }

        // Reached on both matched and unmatched codes. The caller always receives an object and
        // never an exception, so a missing mapping shows up only as zero resource ids.
        return mainStyle;
    }

        /**
         * Plain mutable holder returned by IconType. It has no constructor logic, and every field
         * keeps its Java default until a branch assigns it.
         */
        static class IconType_STR{
        /**
         * Mipmap id of the device icon; 0 when the code matched no branch, which is not a valid
         * generated resource id.
         */
        int image;
        /**
         * Mipmap id of the square background tile drawn behind the icon; like image, it stays 0
         * for unmatched codes.
         */
        int Solid_image;
        /**
         * Red component. Branches assign values up to 255; the green and blue fields that follow
         * use the same scale.
         */
        int textColor_R;
        int textColor_G;
        int textColor_B;
        /**
         * Alpha component. Every branch sets it to 1, unlike the 0–255 values in the other colour
         * fields.
         */
        int textColor_A;
        /**
         * Starts as an empty string rather than null, so an unmatched code gives text that can be
         * read without a null check.
         */
        String text = "";
        /**
         * String resource id used for the displayed label; stays 0 when no branch matches.
         */
        int text_int;
    }

    /**
     * Table of device-type codes as mutable instance fields. They are neither static nor final, so
     * reading them needs an instance such as TypeSTR, and a write to one field of TypeSTR would
     * change matching until the next IconType call replaces it.
     */
    static class OperatorType{
        /**
         * Codes come in blocks of consecutive values: 0x65–0x66 (101–102), 0x12d–0x134 (301–308),
         * 0x44d–0x450 (1101–1104), 0x4b1–0x4b4 (1201–1204), 0x515–0x516 (1301–1302), 0x5dd–0x5de
         * (1501–1502) and 0x899–0x89a (2201–2202). Within each block the fields are listed in
         * numeric order, not in the order IconType tests them.
         */
        int CP_LightRelay               = 0x65;
        int CP_LightDim                 = 0x66;
        int CP_HvacPurifler             = 0x12d;
        int CP_Fcu_Old                  = 0x12e;
        int CP_HvacFcu                  = 0x12f;
        int CP_DemoFcu                  = 0x130;
        int CP_HvacMoisture             = 0x131;
        int CP_HvacHeater               = 0x132;
        int CP_FloorHeater              = 0x133;
        int CP_FanCoilUnit              = 0x134;
        int CP_Water_T_Sensor           = 0x44d;
        int CP_Pressure_Seneor          = 0x44e;
        int CP_PM25Sensor               = 0x44f;
        int CP_TemperatureSensor        = 0x450;
        int CP_Blinds                   = 0x4b1;
        int CP_Blinds_Canopy            = 0x4b2;
        int CP_Adjustable_Curtain       = 0x4b3;
        int CP_Adjustable_Curtain_Move  = 0x4b4;
        int CP_Camera_People            = 0x515;
        int CP_Camera                   = 0x516;
        int CP_Screen                   = 0x5dd;
        int CP_Projector                = 0x5de;
        int CP_Digit_Meter              = 0x899;
        int CP_PowerMeter               = 0x89a;

        /**
         * The I/O codes run 0x26ad–0x26b0, that is 9901–9904 in decimal, well above every other
         * block.
         */
        int CP_DI                       = 0x26ad;
        int CP_DO                       = 0x26ae;
        int CP_AI                       = 0x26af;
        int CP_AO                       = 0x26b0;

        /**
         * The remaining codes are small values from 0x06 to 0x21 (6 to 33). None of them equals a
         * code in the blocks above, which keeps every branch in IconType reachable.
         */
        int CP_HvacPah                  = 0x06;
        int CP_HvacExchangeSw           = 0x0a;
        int CP_HvacExchange             = 0x0c;
        int CP_Fan                      = 0x0f;
        int CP_HeatPump                 = 0x10;
        int CP_Ceiling_Fan              = 0x13;
        int CP_Smart_Meter              = 0x18;
        int CP_DemoBox_Fcu              = 0x1a;
        int CP_Demo_Fan                 = 0x1c;
        int CP_Reed                     = 0x21;
    }
}
