/*
 * Gathers int ids as static final fields so other code can refer to them by name instead of
 * writing raw numbers. Most fields hold a literal and fall into letter groups: a bare-letter field
 * followed by numbered variants whose values rise with the suffix. The last fifteen fields instead
 * copy values from the R.id class under descriptive names. The class has no methods and no mutable
 * state, so there is no call order to respect; callers only read the fields.
 */
package app.resources;

/**
 * View resource ids.
 */
public final class ViewIds {
    /**
     * Because this field is set from a literal, Java treats it as a constant variable. Compiled
     * callers embed 2131361921 itself, so after a value here changes, every class that reads it
     * must be recompiled. The field can also serve as a case label in a switch.
     */
    public static final int ID_A = 2131361921;
    public static final int ID_A0 = 2131362039;
    public static final int ID_A1 = 2131362218;
    public static final int ID_A2 = 2131362510;
    public static final int ID_A3 = 2131362718;
    public static final int ID_A4 = 2131362852;
    public static final int ID_A5 = 2131363066;
    public static final int ID_A6 = 2131363123;

    /**
     * ID_B is 2131361922, exactly one above ID_A, and any of these names is accepted wherever an
     * int is expected. Mistyping one letter in a caller therefore still compiles and quietly
     * selects a different id.
     */
    public static final int ID_B = 2131361922;
    public static final int ID_B0 = 2131362045;
    public static final int ID_B1 = 2131362219;
    public static final int ID_B2 = 2131362511;
    public static final int ID_B3 = 2131362719;
    public static final int ID_B4 = 2131362853;
    public static final int ID_B5 = 2131363067;
    public static final int ID_B6 = 2131363125;

    /**
     * ID_C at 2131361924 is two above ID_B, not one, and other gaps differ again. No id in this
     * class can be worked out from a neighbour by adding a fixed offset, so callers must name each
     * field.
     */
    public static final int ID_C = 2131361924;
    public static final int ID_C0 = 2131362046;
    public static final int ID_C1 = 2131362281;
    public static final int ID_C2 = 2131362512;
    public static final int ID_C3 = 2131362720;
    public static final int ID_C4 = 2131362855;
    public static final int ID_C5 = 2131363068;
    public static final int ID_C6 = 2131363126;

    /**
     * The D group has the same shape as the other capital-letter groups here: the bare ID_D plus
     * ID_D0 to ID_D6. These eight fields rise with the suffix, from 2131361928 up to 2131363137.
     */
    public static final int ID_D = 2131361928;
    public static final int ID_D0 = 2131362047;
    public static final int ID_D1 = 2131362282;
    public static final int ID_D2 = 2131362513;
    public static final int ID_D3 = 2131362721;
    public static final int ID_D4 = 2131362857;
    public static final int ID_D5 = 2131363069;
    public static final int ID_D6 = 2131363137;

    /**
     * Fields that share a suffix also rise with the letter across groups. ID_E0 is 2131362048, one
     * above ID_D0 at 2131362047, and ID_E6 at 2131363138 is one above ID_D6 at 2131363137.
     */
    public static final int ID_E = 2131361929;
    public static final int ID_E0 = 2131362048;
    public static final int ID_E1 = 2131362283;
    public static final int ID_E2 = 2131362514;
    public static final int ID_E3 = 2131362723;
    public static final int ID_E4 = 2131362858;
    public static final int ID_E5 = 2131363070;
    public static final int ID_E6 = 2131363138;

    /**
     * Steps between groups vary by suffix: ID_F1 minus ID_E1 is 2131362284 - 2131362283 = 1, while
     * ID_G1 minus ID_F1 is 2131362298 - 2131362284 = 14.
     */
    public static final int ID_F = 2131361930;
    public static final int ID_F0 = 2131362049;
    public static final int ID_F1 = 2131362284;
    public static final int ID_F2 = 2131362515;
    public static final int ID_F3 = 2131362724;
    public static final int ID_F4 = 2131362859;
    public static final int ID_F5 = 2131363071;
    public static final int ID_F6 = 2131363139;

    /**
     * No field in this class holds 2131361932, the number between ID_G at 2131361931 and ID_H at
     * 2131361933. The values therefore do not form an unbroken range, and a simple bounds test on
     * a number does not show that it matches one of these fields.
     */
    public static final int ID_G = 2131361931;
    public static final int ID_G0 = 2131362051;
    public static final int ID_G1 = 2131362298;
    public static final int ID_G2 = 2131362516;
    public static final int ID_G3 = 2131362725;
    public static final int ID_G4 = 2131362860;
    public static final int ID_G5 = 2131363072;
    public static final int ID_G6 = 2131363140;

    public static final int ID_H = 2131361933;
    public static final int ID_H0 = 2131362052;
    public static final int ID_H1 = 2131362300;
    public static final int ID_H2 = 2131362517;
    public static final int ID_H3 = 2131362726;
    public static final int ID_H4 = 2131362861;
    public static final int ID_H5 = 2131363073;
    public static final int ID_H6 = 2131363141;

    /**
     * ID_I0 at 2131362073 sits 21 above ID_H0 at 2131362052, while ID_I at 2131361934 is only one
     * above ID_H. The same two letters can be close in one suffix column and far apart in another.
     */
    public static final int ID_I = 2131361934;
    public static final int ID_I0 = 2131362073;
    public static final int ID_I1 = 2131362319;
    public static final int ID_I2 = 2131362536;
    public static final int ID_I3 = 2131362727;
    public static final int ID_I4 = 2131362862;
    public static final int ID_I5 = 2131363074;
    public static final int ID_I6 = 2131363142;

    public static final int ID_J = 2131361935;
    public static final int ID_J0 = 2131362074;
    public static final int ID_J1 = 2131362320;
    public static final int ID_J2 = 2131362537;
    public static final int ID_J3 = 2131362728;
    public static final int ID_J4 = 2131362863;
    public static final int ID_J5 = 2131363075;
    public static final int ID_J6 = 2131363143;

    public static final int ID_K = 2131361936;
    public static final int ID_K0 = 2131362075;
    public static final int ID_K1 = 2131362321;
    public static final int ID_K2 = 2131362539;
    public static final int ID_K3 = 2131362729;
    public static final int ID_K4 = 2131362864;
    public static final int ID_K5 = 2131363076;
    public static final int ID_K6 = 2131363144;

    public static final int ID_L = 2131361937;
    public static final int ID_L0 = 2131362076;
    public static final int ID_L1 = 2131362322;
    public static final int ID_L2 = 2131362540;
    public static final int ID_L3 = 2131362730;
    public static final int ID_L4 = 2131362865;
    public static final int ID_L5 = 2131363077;
    public static final int ID_L6 = 2131363145;

    public static final int ID_M = 2131361938;
    public static final int ID_M0 = 2131362077;
    public static final int ID_M1 = 2131362323;
    public static final int ID_M2 = 2131362618;
    public static final int ID_M3 = 2131362732;
    public static final int ID_M4 = 2131362866;
    public static final int ID_M5 = 2131363078;
    public static final int ID_M6 = 2131363146;

    /**
     * ID_N at 2131361961 is 23 above ID_M at 2131361938, even though the two names are
     * alphabetical neighbours. Neighbouring letters do not imply neighbouring numbers.
     */
    public static final int ID_N = 2131361961;
    public static final int ID_N0 = 2131362078;
    public static final int ID_N1 = 2131362324;
    public static final int ID_N2 = 2131362621;
    public static final int ID_N3 = 2131362733;
    public static final int ID_N4 = 2131362867;
    public static final int ID_N5 = 2131363079;
    public static final int ID_N6 = 2131363147;

    /**
     * ID_O2 at 2131362670 is 49 above ID_N2 at 2131362621, while ID_O at 2131361962 is just one
     * above ID_N.
     */
    public static final int ID_O = 2131361962;
    public static final int ID_O0 = 2131362079;
    public static final int ID_O1 = 2131362325;
    public static final int ID_O2 = 2131362670;
    public static final int ID_O3 = 2131362734;
    public static final int ID_O4 = 2131362869;
    public static final int ID_O5 = 2131363080;
    public static final int ID_O6 = 2131363148;

    public static final int ID_P = 2131361963;
    public static final int ID_P0 = 2131362090;
    public static final int ID_P1 = 2131362326;
    public static final int ID_P2 = 2131362674;
    public static final int ID_P3 = 2131362735;
    public static final int ID_P4 = 2131362872;
    public static final int ID_P5 = 2131363081;
    public static final int ID_P6 = 2131363149;

    public static final int ID_Q = 2131361964;
    public static final int ID_Q0 = 2131362091;
    public static final int ID_Q1 = 2131362327;
    public static final int ID_Q2 = 2131362676;
    public static final int ID_Q3 = 2131362736;
    public static final int ID_Q4 = 2131362880;
    public static final int ID_Q5 = 2131363082;
    public static final int ID_Q6 = 2131363150;

    /**
     * ID_R at 2131361970 is six above ID_Q at 2131361964, while ID_R5 at 2131363083 is one above
     * ID_Q5 at 2131363082.
     */
    public static final int ID_R = 2131361970;
    public static final int ID_R0 = 2131362092;
    public static final int ID_R1 = 2131362328;
    public static final int ID_R2 = 2131362677;
    public static final int ID_R3 = 2131362737;
    public static final int ID_R4 = 2131362882;
    public static final int ID_R5 = 2131363083;
    public static final int ID_R6 = 2131363151;

    public static final int ID_S = 2131361971;
    public static final int ID_S0 = 2131362093;
    public static final int ID_S1 = 2131362329;
    public static final int ID_S2 = 2131362678;
    public static final int ID_S3 = 2131362739;
    public static final int ID_S4 = 2131362889;
    public static final int ID_S5 = 2131363084;
    public static final int ID_S6 = 2131363152;

    public static final int ID_T = 2131361972;
    public static final int ID_T0 = 2131362094;
    public static final int ID_T1 = 2131362339;
    public static final int ID_T2 = 2131362680;
    public static final int ID_T3 = 2131362751;
    public static final int ID_T4 = 2131362890;
    public static final int ID_T5 = 2131363085;
    public static final int ID_T6 = 2131363153;

    /**
     * ID_U4 at 2131362907 is 17 above ID_T4 at 2131362890, while ID_U at 2131361973 is one above
     * ID_T. Each suffix column has its own spacing.
     */
    public static final int ID_U = 2131361973;
    public static final int ID_U0 = 2131362095;
    public static final int ID_U1 = 2131362341;
    public static final int ID_U2 = 2131362681;
    public static final int ID_U3 = 2131362752;
    public static final int ID_U4 = 2131362907;
    public static final int ID_U5 = 2131363086;
    public static final int ID_U6 = 2131363154;

    public static final int ID_V = 2131361974;
    public static final int ID_V0 = 2131362096;
    public static final int ID_V1 = 2131362342;
    public static final int ID_V2 = 2131362682;
    public static final int ID_V3 = 2131362753;
    public static final int ID_V4 = 2131362908;
    public static final int ID_V5 = 2131363087;
    public static final int ID_V6 = 2131363155;

    public static final int ID_W = 2131361975;
    public static final int ID_W0 = 2131362097;
    public static final int ID_W1 = 2131362343;
    public static final int ID_W2 = 2131362683;
    public static final int ID_W3 = 2131362754;
    public static final int ID_W4 = 2131362913;
    public static final int ID_W5 = 2131363089;
    public static final int ID_W6 = 2131363156;

    public static final int ID_X = 2131361976;
    public static final int ID_X0 = 2131362098;
    public static final int ID_X1 = 2131362344;
    public static final int ID_X2 = 2131362684;
    public static final int ID_X3 = 2131362755;
    public static final int ID_X4 = 2131362919;
    public static final int ID_X5 = 2131363091;
    public static final int ID_X6 = 2131363157;

    public static final int ID_Y = 2131361977;
    public static final int ID_Y0 = 2131362099;
    public static final int ID_Y1 = 2131362345;
    public static final int ID_Y2 = 2131362685;
    public static final int ID_Y3 = 2131362756;
    public static final int ID_Y4 = 2131362920;
    public static final int ID_Y5 = 2131363094;
    public static final int ID_Y6 = 2131363158;

    /**
     * The number just above ID_Z, 2131361979, is held by the lowercase ID_a0. Capital and
     * lowercase groups therefore interleave within one numeric sequence rather than forming two
     * separate ranges.
     */
    public static final int ID_Z = 2131361978;
    public static final int ID_Z0 = 2131362100;
    public static final int ID_Z1 = 2131362346;
    public static final int ID_Z2 = 2131362686;
    public static final int ID_Z3 = 2131362759;
    public static final int ID_Z4 = 2131362921;
    public static final int ID_Z5 = 2131363096;
    public static final int ID_Z6 = 2131363159;

    /**
     * Java names are case-sensitive, so ID_a at 2131361815 and ID_A at 2131361921 are separate
     * fields with different values. Changing only the case of a letter in a caller yields another
     * valid id, not a compile error. ID_a holds the smallest literal in this class.
     */
    public static final int ID_a = 2131361815;
    public static final int ID_a0 = 2131361979;
    public static final int ID_a1 = 2131362131;
    public static final int ID_a2 = 2131362347;
    public static final int ID_a3 = 2131362688;
    public static final int ID_a4 = 2131362760;
    public static final int ID_a5 = 2131362923;
    public static final int ID_a6 = 2131363097;
    public static final int ID_a7 = 2131363160;

    /**
     * StringIds declares its own ID_a and ID_b with other values, for example 2132017523 there
     * against 2131361815 here for ID_a. Code that statically imports both classes on demand must
     * qualify these names, or the compiler reports an ambiguous reference.
     */
    public static final int ID_b = 2131361816;
    public static final int ID_b0 = 2131361980;
    public static final int ID_b1 = 2131362132;
    public static final int ID_b2 = 2131362348;
    public static final int ID_b3 = 2131362690;
    public static final int ID_b4 = 2131362765;
    public static final int ID_b5 = 2131362957;
    public static final int ID_b6 = 2131363098;
    public static final int ID_b7 = 2131363161;


    /**
     * The lowercase groups from a to u have nine fields, one more than the capital groups, because
     * they continue to suffix 7. ID_c runs from 2131361817 up to ID_c7 at 2131363162.
     */
    public static final int ID_c = 2131361817;
    public static final int ID_c0 = 2131361981;
    public static final int ID_c1 = 2131362133;
    public static final int ID_c2 = 2131362349;
    public static final int ID_c3 = 2131362691;
    public static final int ID_c4 = 2131362766;
    public static final int ID_c5 = 2131362959;
    public static final int ID_c6 = 2131363099;
    public static final int ID_c7 = 2131363162;

    /**
     * ID_d2 at 2131362381 is 32 above ID_c2 at 2131362349, yet ID_d at 2131361818 is one above
     * ID_c. Spacing in the lowercase columns is as uneven as in the capital ones.
     */
    public static final int ID_d = 2131361818;
    public static final int ID_d0 = 2131361983;
    public static final int ID_d1 = 2131362134;
    public static final int ID_d2 = 2131362381;
    public static final int ID_d3 = 2131362692;
    public static final int ID_d4 = 2131362767;
    public static final int ID_d5 = 2131362962;
    public static final int ID_d6 = 2131363100;
    public static final int ID_d7 = 2131363164;

    public static final int ID_e = 2131361819;
    public static final int ID_e0 = 2131361984;
    public static final int ID_e1 = 2131362135;
    public static final int ID_e2 = 2131362382;
    public static final int ID_e3 = 2131362694;
    public static final int ID_e4 = 2131362768;
    public static final int ID_e5 = 2131362970;
    public static final int ID_e6 = 2131363101;
    public static final int ID_e7 = 2131363166;

    public static final int ID_f = 2131361820;
    public static final int ID_f0 = 2131361985;
    public static final int ID_f1 = 2131362159;
    public static final int ID_f2 = 2131362390;
    public static final int ID_f3 = 2131362695;
    public static final int ID_f4 = 2131362769;
    public static final int ID_f5 = 2131362973;
    public static final int ID_f6 = 2131363102;
    public static final int ID_f7 = 2131363167;

    public static final int ID_g = 2131361821;
    public static final int ID_g0 = 2131361986;
    public static final int ID_g1 = 2131362187;
    public static final int ID_g2 = 2131362406;
    public static final int ID_g3 = 2131362696;
    public static final int ID_g4 = 2131362791;
    public static final int ID_g5 = 2131363001;
    public static final int ID_g6 = 2131363103;
    public static final int ID_g7 = 2131363168;

    public static final int ID_h = 2131361822;
    public static final int ID_h0 = 2131361987;
    public static final int ID_h1 = 2131362188;
    public static final int ID_h2 = 2131362407;
    public static final int ID_h3 = 2131362697;
    public static final int ID_h4 = 2131362792;
    public static final int ID_h5 = 2131363017;
    public static final int ID_h6 = 2131363104;
    public static final int ID_h7 = 2131363182;

    public static final int ID_i = 2131361823;
    public static final int ID_i0 = 2131361996;
    public static final int ID_i1 = 2131362189;
    public static final int ID_i2 = 2131362408;
    public static final int ID_i3 = 2131362698;
    public static final int ID_i4 = 2131362797;
    public static final int ID_i5 = 2131363018;
    public static final int ID_i6 = 2131363105;
    public static final int ID_i7 = 2131363183;

    /**
     * ID_j0 at 2131362019 is 23 above ID_i0 at 2131361996, while ID_j at 2131361824 is one above
     * ID_i.
     */
    public static final int ID_j = 2131361824;
    public static final int ID_j0 = 2131362019;
    public static final int ID_j1 = 2131362190;
    public static final int ID_j2 = 2131362409;
    public static final int ID_j3 = 2131362699;
    public static final int ID_j4 = 2131362798;
    public static final int ID_j5 = 2131363020;
    public static final int ID_j6 = 2131363106;
    public static final int ID_j7 = 2131363184;

    public static final int ID_k = 2131361825;
    public static final int ID_k0 = 2131362020;
    public static final int ID_k1 = 2131362191;
    public static final int ID_k2 = 2131362410;
    public static final int ID_k3 = 2131362700;
    public static final int ID_k4 = 2131362799;
    public static final int ID_k5 = 2131363049;
    public static final int ID_k6 = 2131363107;
    public static final int ID_k7 = 2131363185;

    public static final int ID_l = 2131361826;
    public static final int ID_l0 = 2131362021;
    public static final int ID_l1 = 2131362192;
    public static final int ID_l2 = 2131362411;
    public static final int ID_l3 = 2131362701;
    public static final int ID_l4 = 2131362800;
    public static final int ID_l5 = 2131363050;
    public static final int ID_l6 = 2131363108;
    public static final int ID_l7 = 2131363186;

    public static final int ID_m = 2131361827;
    public static final int ID_m0 = 2131362022;
    public static final int ID_m1 = 2131362193;
    public static final int ID_m2 = 2131362412;
    public static final int ID_m3 = 2131362702;
    public static final int ID_m4 = 2131362801;
    public static final int ID_m5 = 2131363051;
    public static final int ID_m6 = 2131363109;
    public static final int ID_m7 = 2131363187;

    public static final int ID_n = 2131361828;
    public static final int ID_n0 = 2131362023;
    public static final int ID_n1 = 2131362194;
    public static final int ID_n2 = 2131362413;
    public static final int ID_n3 = 2131362704;
    public static final int ID_n4 = 2131362802;
    public static final int ID_n5 = 2131363052;
    public static final int ID_n6 = 2131363110;
    public static final int ID_n7 = 2131363188;

    public static final int ID_o = 2131361829;
    public static final int ID_o0 = 2131362024;
    public static final int ID_o1 = 2131362195;
    public static final int ID_o2 = 2131362414;
    public static final int ID_o3 = 2131362705;
    public static final int ID_o4 = 2131362804;
    public static final int ID_o5 = 2131363053;
    public static final int ID_o6 = 2131363111;
    public static final int ID_o7 = 2131363189;

    public static final int ID_p = 2131361830;
    public static final int ID_p0 = 2131362025;
    public static final int ID_p1 = 2131362196;
    public static final int ID_p2 = 2131362415;
    public static final int ID_p3 = 2131362706;
    public static final int ID_p4 = 2131362805;
    public static final int ID_p5 = 2131363054;
    public static final int ID_p6 = 2131363112;
    public static final int ID_p7 = 2131363190;

    /**
     * ID_q2 at 2131362441 is 26 above ID_p2 at 2131362415, while ID_q3 at 2131362707 is one above
     * ID_p3 at 2131362706.
     */
    public static final int ID_q = 2131361831;
    public static final int ID_q0 = 2131362026;
    public static final int ID_q1 = 2131362197;
    public static final int ID_q2 = 2131362441;
    public static final int ID_q3 = 2131362707;
    public static final int ID_q4 = 2131362830;
    public static final int ID_q5 = 2131363055;
    public static final int ID_q6 = 2131363113;
    public static final int ID_q7 = 2131363191;

    public static final int ID_r = 2131361832;
    public static final int ID_r0 = 2131362027;
    public static final int ID_r1 = 2131362198;
    public static final int ID_r2 = 2131362442;
    public static final int ID_r3 = 2131362708;
    public static final int ID_r4 = 2131362831;
    public static final int ID_r5 = 2131363056;
    public static final int ID_r6 = 2131363114;
    public static final int ID_r7 = 2131363192;

    public static final int ID_s = 2131361833;
    public static final int ID_s0 = 2131362028;
    public static final int ID_s1 = 2131362199;
    public static final int ID_s2 = 2131362443;
    public static final int ID_s3 = 2131362709;
    public static final int ID_s4 = 2131362832;
    public static final int ID_s5 = 2131363057;
    public static final int ID_s6 = 2131363115;
    public static final int ID_s7 = 2131363194;

    public static final int ID_t = 2131361834;
    public static final int ID_t0 = 2131362029;
    public static final int ID_t1 = 2131362200;
    public static final int ID_t2 = 2131362445;
    public static final int ID_t3 = 2131362710;
    public static final int ID_t4 = 2131362844;
    public static final int ID_t5 = 2131363058;
    public static final int ID_t6 = 2131363116;
    public static final int ID_t7 = 2131363203;

    /**
     * ID_u7 at 2131363204 is the largest literal in this class. It is still below
     * Integer.MAX_VALUE of 2147483647, so every literal here fits a positive int.
     */
    public static final int ID_u = 2131361835;
    public static final int ID_u0 = 2131362030;
    public static final int ID_u1 = 2131362201;
    public static final int ID_u2 = 2131362495;
    public static final int ID_u3 = 2131362711;
    public static final int ID_u4 = 2131362845;
    public static final int ID_u5 = 2131363059;
    public static final int ID_u6 = 2131363117;
    public static final int ID_u7 = 2131363204;

    /**
     * From v to z the lowercase groups stop at suffix 6. ID_v6 ends this group, and a caller that
     * writes ID_v7 fails to compile because no such field exists.
     */
    public static final int ID_v = 2131361836;
    public static final int ID_v0 = 2131362031;
    public static final int ID_v1 = 2131362202;
    public static final int ID_v2 = 2131362497;
    public static final int ID_v3 = 2131362712;
    public static final int ID_v4 = 2131362846;
    public static final int ID_v5 = 2131363060;
    public static final int ID_v6 = 2131363118;

    public static final int ID_w = 2131361837;
    public static final int ID_w0 = 2131362035;
    public static final int ID_w1 = 2131362205;
    public static final int ID_w2 = 2131362498;
    public static final int ID_w3 = 2131362713;
    public static final int ID_w4 = 2131362847;
    public static final int ID_w5 = 2131363061;
    public static final int ID_w6 = 2131363119;

    /**
     * ID_x at 2131361838 is the last field in the bare lowercase run that starts at ID_a and
     * climbs by one per letter. ID_y then jumps 81 higher to 2131361919.
     */
    public static final int ID_x = 2131361838;
    public static final int ID_x0 = 2131362036;
    public static final int ID_x1 = 2131362206;
    public static final int ID_x2 = 2131362499;
    public static final int ID_x3 = 2131362714;
    public static final int ID_x4 = 2131362848;
    public static final int ID_x5 = 2131363062;
    public static final int ID_x6 = 2131363120;

    public static final int ID_y = 2131361919;
    public static final int ID_y0 = 2131362037;
    public static final int ID_y1 = 2131362216;
    public static final int ID_y2 = 2131362501;
    public static final int ID_y3 = 2131362715;
    public static final int ID_y4 = 2131362849;
    public static final int ID_y5 = 2131363063;
    public static final int ID_y6 = 2131363121;

    /**
     * ID_z at 2131361920 sits one below ID_A at 2131361921, and ID_z6 at 2131363122 sits one below
     * ID_A6 at 2131363123. The last lowercase group leads straight into the first capital group
     * within each suffix.
     */
    public static final int ID_z = 2131361920;
    public static final int ID_z0 = 2131362038;
    public static final int ID_z1 = 2131362217;
    public static final int ID_z2 = 2131362509;
    public static final int ID_z3 = 2131362716;
    public static final int ID_z4 = 2131362850;
    public static final int ID_z5 = 2131363064;
    public static final int ID_z6 = 2131363122;
    /**
     * From here each field copies an id from the R.id class under the same name instead of holding
     * a literal. Whether these are compile-time constants, and so inlined into callers and allowed
     * as switch case labels, depends on how R declares its fields. If a resource is renamed or
     * removed, the matching reference here stops compiling.
     */
    public static final int applyFilters = com.caldelin.ott.R.id.applyFilters;
    public static final int bottomSheetFrame = com.caldelin.ott.R.id.bottomSheetFrame;
    public static final int clearFilters = com.caldelin.ott.R.id.clearFilters;
    public static final int dividerView = com.caldelin.ott.R.id.dividerView;
    public static final int fragmentContainer = com.caldelin.ott.R.id.fragmentContainer;
    public static final int layoutVendorListFilterApplyFilter = com.caldelin.ott.R.id.layoutVendorListFilterApplyFilter;
    /**
     * list_description, list_header and list_link keep the underscore spelling of their R.id
     * names, unlike the camel-case names above. The reference on the right must match the R field
     * name exactly, since the compiler resolves it by that name.
     */
    public static final int list_description = com.caldelin.ott.R.id.list_description;
    public static final int list_header = com.caldelin.ott.R.id.list_header;
    public static final int list_link = com.caldelin.ott.R.id.list_link;
    public static final int purpose_name = com.caldelin.ott.R.id.purpose_name;
    /**
     * vendorFilterHeaderLayout and vendorListFilterRecyclerView copy two distinct R.id entries.
     * Each field mirrors its entry's name, so a search for a resource name finds both the R field
     * and the copy here.
     */
    public static final int vendorFilterHeaderLayout = com.caldelin.ott.R.id.vendorFilterHeaderLayout;
    public static final int vendorListFilterRecyclerView = com.caldelin.ott.R.id.vendorListFilterRecyclerView;
    public static final int vendor_name = com.caldelin.ott.R.id.vendor_name;
    public static final int vendor_name_divider = com.caldelin.ott.R.id.vendor_name_divider;
    /**
     * vendor_name, vendor_name_divider and vendor_name_layout share a prefix but are separate R.id
     * entries, each resolved on its own line. Renaming or removing one affects only its own field.
     */
    public static final int vendor_name_layout = com.caldelin.ott.R.id.vendor_name_layout;
}
