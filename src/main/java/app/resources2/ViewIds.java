package app.resources2;

/**
 * Every field is a static final int compile-time constant, so each caller compiles in a copy of
 * the literal. Editing a value here has no effect on already-built callers until they are
 * recompiled.
 */
public final class ViewIds {
    /**
     * Each letter has a base id, a "0" id and a "1" id. They are separate constants with no
     * arithmetic link, so never derive one from another.
     */
    public static final int viewIdA = 2131362081;
    public static final int viewIdA0 = 2131362399;
    public static final int viewIdA1 = 2131362984;
    public static final int viewIdB = 2131362082;
    public static final int viewIdB0 = 2131362400;
    public static final int viewIdB1 = 2131362985;
    public static final int viewIdC = 2131362083;
    public static final int viewIdC0 = 2131362401;
    public static final int viewIdC1 = 2131362989;
    public static final int viewIdD = 2131362086;
    public static final int viewIdD0 = 2131362434;
    public static final int viewIdD1 = 2131362998;
    public static final int viewIdE = 2131362102;
    public static final int viewIdE0 = 2131362435;
    public static final int viewIdE1 = 2131362999;
    public static final int viewIdF = 2131362117;
    public static final int viewIdF0 = 2131362438;
    public static final int viewIdF1 = 2131363012;
    public static final int viewIdG = 2131362118;
    public static final int viewIdG0 = 2131362487;
    public static final int viewIdG1 = 2131363013;
    public static final int viewIdH = 2131362120;
    public static final int viewIdH0 = 2131362488;
    public static final int viewIdH1 = 2131363016;
    public static final int viewIdI = 2131362121;
    public static final int viewIdI0 = 2131362489;
    public static final int viewIdI1 = 2131363019;
    public static final int viewIdJ = 2131362122;
    public static final int viewIdJ0 = 2131362490;
    public static final int viewIdJ1 = 2131363020;
    public static final int viewIdK = 2131362123;
    public static final int viewIdK0 = 2131362494;
    public static final int viewIdK1 = 2131363131;
    public static final int viewIdL = 2131362124;
    public static final int viewIdL0 = 2131362505;
    public static final int viewIdL1 = 2131363132;
    public static final int viewIdM = 2131362125;
    public static final int viewIdM0 = 2131362519;
    public static final int viewIdM1 = 2131363133;
    public static final int viewIdN = 2131362126;
    public static final int viewIdN0 = 2131362520;
    public static final int viewIdN1 = 2131363134;
    public static final int viewIdO = 2131362127;
    public static final int viewIdO0 = 2131362521;
    public static final int viewIdO1 = 2131363135;
    public static final int viewIdP = 2131362128;
    public static final int viewIdP0 = 2131362522;
    public static final int viewIdP1 = 2131363171;
    public static final int viewIdQ = 2131362129;
    public static final int viewIdQ0 = 2131362524;
    public static final int viewIdQ1 = 2131363173;
    public static final int viewIdR = 2131362138;
    public static final int viewIdR0 = 2131362525;
    public static final int viewIdR1 = 2131363175;
    public static final int viewIdS = 2131362157;
    public static final int viewIdS0 = 2131362538;
    public static final int viewIdS1 = 2131363176;
    public static final int viewIdT = 2131362176;
    public static final int viewIdT0 = 2131362581;
    public static final int viewIdT1 = 2131363178;
    public static final int viewIdU = 2131362177;
    public static final int viewIdU0 = 2131362592;
    public static final int viewIdU1 = 2131363205;
    public static final int viewIdV = 2131362178;
    public static final int viewIdV0 = 2131362593;
    public static final int viewIdV1 = 2131363206;
    public static final int viewIdW = 2131362179;
    public static final int viewIdW0 = 2131362594;
    public static final int viewIdW1 = 2131363210;
    /**
     * X, Y and Z stop at the "0" variant: there is no viewIdX1, viewIdY1 or viewIdZ1.
     */
    public static final int viewIdX = 2131362180;
    public static final int viewIdX0 = 2131362620;
    public static final int viewIdY = 2131362204;
    public static final int viewIdY0 = 2131362623;
    public static final int viewIdZ = 2131362221;
    public static final int viewIdZ0 = 2131362638;
    /**
     * The Lower group repeats the three-variant pattern for every letter from a to z.
     */
    public static final int viewIdLowerA = 2131361876;
    public static final int viewIdLowerA0 = 2131362230;
    public static final int viewIdLowerA1 = 2131362639;
    public static final int viewIdLowerB = 2131361895;
    public static final int viewIdLowerB0 = 2131362238;
    public static final int viewIdLowerB1 = 2131362643;
    public static final int viewIdLowerC = 2131361896;
    public static final int viewIdLowerC0 = 2131362241;
    public static final int viewIdLowerC1 = 2131362644;
    public static final int viewIdLowerD = 2131361897;
    public static final int viewIdLowerD0 = 2131362242;
    public static final int viewIdLowerD1 = 2131362648;
    public static final int viewIdLowerE = 2131361898;
    public static final int viewIdLowerE0 = 2131362243;
    public static final int viewIdLowerE1 = 2131362671;
    public static final int viewIdLowerF = 2131361899;
    public static final int viewIdLowerF0 = 2131362244;
    public static final int viewIdLowerF1 = 2131362742;
    public static final int viewIdLowerG = 2131361900;
    public static final int viewIdLowerG0 = 2131362271;
    public static final int viewIdLowerG1 = 2131362778;
    public static final int viewIdLowerH = 2131361901;
    public static final int viewIdLowerH0 = 2131362276;
    public static final int viewIdLowerH1 = 2131362779;
    public static final int viewIdLowerI = 2131361909;
    public static final int viewIdLowerI0 = 2131362285;
    public static final int viewIdLowerI1 = 2131362780;
    public static final int viewIdLowerJ = 2131361914;
    public static final int viewIdLowerJ0 = 2131362295;
    public static final int viewIdLowerJ1 = 2131362781;
    public static final int viewIdLowerK = 2131361915;
    public static final int viewIdLowerK0 = 2131362303;
    public static final int viewIdLowerK1 = 2131362782;
    public static final int viewIdLowerL = 2131361942;
    public static final int viewIdLowerL0 = 2131362304;
    public static final int viewIdLowerL1 = 2131362783;
    public static final int viewIdLowerM = 2131361943;
    public static final int viewIdLowerM0 = 2131362305;
    public static final int viewIdLowerM1 = 2131362784;
    public static final int viewIdLowerN = 2131361949;
    public static final int viewIdLowerN0 = 2131362308;
    public static final int viewIdLowerN1 = 2131362785;
    public static final int viewIdLowerO = 2131361951;
    public static final int viewIdLowerO0 = 2131362310;
    public static final int viewIdLowerO1 = 2131362803;
    public static final int viewIdLowerP = 2131361952;
    public static final int viewIdLowerP0 = 2131362312;
    public static final int viewIdLowerP1 = 2131362826;
    public static final int viewIdLowerQ = 2131361953;
    public static final int viewIdLowerQ0 = 2131362313;
    public static final int viewIdLowerQ1 = 2131362827;
    public static final int viewIdLowerR = 2131361959;
    public static final int viewIdLowerR0 = 2131362314;
    public static final int viewIdLowerR1 = 2131362895;
    public static final int viewIdLowerS = 2131361960;
    public static final int viewIdLowerS0 = 2131362315;
    public static final int viewIdLowerS1 = 2131362898;
    public static final int viewIdLowerT = 2131361967;
    public static final int viewIdLowerT0 = 2131362316;
    public static final int viewIdLowerT1 = 2131362899;
    public static final int viewIdLowerU = 2131361998;
    public static final int viewIdLowerU0 = 2131362385;
    public static final int viewIdLowerU1 = 2131362902;
    public static final int viewIdLowerV = 2131362032;
    public static final int viewIdLowerV0 = 2131362386;
    public static final int viewIdLowerV1 = 2131362909;
    public static final int viewIdLowerW = 2131362053;
    public static final int viewIdLowerW0 = 2131362388;
    public static final int viewIdLowerW1 = 2131362911;
    public static final int viewIdLowerX = 2131362054;
    public static final int viewIdLowerX0 = 2131362391;
    public static final int viewIdLowerX1 = 2131362948;
    public static final int viewIdLowerY = 2131362055;
    public static final int viewIdLowerY0 = 2131362393;
    public static final int viewIdLowerY1 = 2131362967;
    public static final int viewIdLowerZ = 2131362056;
    public static final int viewIdLowerZ0 = 2131362396;
    public static final int viewIdLowerZ1 = 2131362978;
}
