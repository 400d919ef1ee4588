/*
 * Holds a device's hardware and system description as strings: name, brand and model, then CPU,
 * GPU, memory, screen and root state. Each field is written through its setter and read back
 * through a getter that never returns null, because an unset field reads as its own field name.
 * Every value is kept as text, numeric ones such as core count or clock speed included, so no unit
 * or format is enforced here.
 */
package com.selrotia.joyupappstore.bean;

/**
 * 设备基本信息类
 */
public class DeviceInfo {
	/**
	 * All nineteen fields start null, and null is the only state the getters treat specially, so
	 * an empty string set here is returned as is.
	 */
	private String device_name;//设备名称，即产品名称
	private String brand;//品牌
	private String model_no;//型号
	private String system_version;//系统版本
	/**
	 * Stored as text rather than a boolean, so whatever string the caller sets comes back
	 * unchanged.
	 */
	private String is_root;//是否root过
	private String cpu_model;//CPU型号
	private String cpu_frame;//CPU架构
	private String cpu_core;//CPU核心
	private String cpu_hz;//CPU主频
	private String cpu_type;//CPU品牌
	private String memory;//内存大小
	private String gpu;//GPU名称
	private String gpu_developer;//GPU供应商
	private String gpu_version;//GPU版本号
	private String resolution;//分辨率
	private String screen_density;//屏幕密度
	private String ram;//RAM大小
	private String device_momory;//设备存储
	private String other_info;//其他信息
	
	/**
	 * Returns the literal "cpu_frame" when the field is unset, so a freshly built DeviceInfo
	 * yields "cpu_frame" here, not null. Every getter below follows the same pattern with its own
	 * field name.
	 */
	public String getCpu_frame() {
		return cpu_frame==null?"cpu_frame":cpu_frame;
	}
	public String getCpu_core() {
		return cpu_core==null?"cpu_core":cpu_core;
	}
	public String getCpu_hz() {
		return cpu_hz==null?"cpu_hz":cpu_hz;
	}
	public String getDevice_name() {
		return device_name==null?"device_name":device_name;
	}
	public String getBrand() {
		return brand==null?"brand":brand;
	}
	public String getModel_no() {
		return model_no==null?"model_no":model_no;
	}
	public String getSystem_version() {
		return system_version==null?"system_version":system_version;
	}
	public String getIs_root() {
		return is_root==null?"is_root":is_root;
	}
	public String getCpu_model() {
		return cpu_model==null?"cpu_model":cpu_model;
	}
	public String getCpu_type() {
		return cpu_type==null?"cpu_type":cpu_type;
	}
	public String getMemory() {
		return memory==null?"memory":memory;
	}
	public String getGpu() {
		return gpu==null?"gpu":gpu;
	}
	public String getGpu_developer() {
		return gpu_developer==null?"gpu_developer":gpu_developer;
	}
	public String getGpu_version() {
		return gpu_version==null?"gpu_version":gpu_version;
	}
	public String getResolution() {
		return resolution==null?"resolution":resolution;
	}
	public String getScreen_density() {
		return screen_density==null?"screen_density":screen_density;
	}
	public String getRam() {
		return ram==null?"ram":ram;
	}
	public String getDevice_momory() {
		return device_momory==null?"device_momory":device_momory;
	}
	public String getOther_info() {
		return other_info==null?"other_info":other_info;
	}
	/**
	 * Setters store the value as given; passing null brings back the placeholder that the matching
	 * getter returns.
	 */
	public void setCpu_frame(String cpu_frame) {
		this.cpu_frame = cpu_frame;
	}
	public void setCpu_core(String cpu_core) {
		this.cpu_core = cpu_core;
	}
	public void setCpu_hz(String cpu_hz) {
		this.cpu_hz = cpu_hz;
	}
	
	
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setModel_no(String model_no) {
		this.model_no = model_no;
	}
	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}
	public void setIs_root(String is_root) {
		this.is_root = is_root;
	}
	public void setCpu_model(String cpu_model) {
		this.cpu_model = cpu_model;
	}
	public void setCpu_type(String cpu_type) {
		this.cpu_type = cpu_type;
	}
	public void setMemory(String memory) {
		this.memory = memory;
	}
	public void setGpu(String gpu) {
		this.gpu = gpu;
	}
	public void setGpu_developer(String gpu_developer) {
		this.gpu_developer = gpu_developer;
	}
	public void setGpu_version(String gpu_version) {
		this.gpu_version = gpu_version;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public void setScreen_density(String screen_density) {
		this.screen_density = screen_density;
	}
	public void setRam(String ram) {
		this.ram = ram;
	}
	public void setDevice_momory(String device_momory) {
		this.device_momory = device_momory;
	}
	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}
	
}
